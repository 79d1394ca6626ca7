// Stand-in for the ML Kit telemetry event builder.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zznz {
    public zznw c;
    public zzqc d;
    public zzqi e;
    public zzqf f;
}
