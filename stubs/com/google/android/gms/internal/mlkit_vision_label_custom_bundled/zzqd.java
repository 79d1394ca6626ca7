// Stand-in for the ML Kit telemetry builder of a labeling.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzqd {
    public zznm a;
    public zzoh b;
    public zzng c;
    public int d;
    public float e;
}
