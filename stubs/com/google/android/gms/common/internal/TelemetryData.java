// Stand-in for the Play-services telemetry batch; nothing reads it, as nothing is sent.
package com.google.android.gms.common.internal;

import java.util.List;

public final class TelemetryData {
    public TelemetryData(int version, List invocations) {
    }
}
