// Stand-in for the ML Kit telemetry holder: the client and the time of the last send.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryLoggingClient;

import java.util.concurrent.atomic.AtomicLong;

public final class zztr {
    public final TelemetryLoggingClient a = new TelemetryLoggingClient();
    /** -1 until a send is made. */
    public final AtomicLong b = new AtomicLong(-1);

    public zztr(Context context) {
    }
}
