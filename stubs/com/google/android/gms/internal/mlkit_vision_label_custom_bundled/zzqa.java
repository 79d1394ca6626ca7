// Stand-in for the ML Kit telemetry builder of a labeler creation.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzqa {
    public zzql a;
    public zznx b;
}
