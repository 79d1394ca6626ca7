// Stand-in for the ML Kit telemetry builder of detection stats.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzdd {
    public zznx a;
    public boolean b;
    public zzql c;
}
