// Stand-in for the ML Kit telemetry builder of a model load.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.List;

public final class zzqg {
    public zzoh a;
    public List b;
    public long c;
    public long d;
    public Object e;
}
