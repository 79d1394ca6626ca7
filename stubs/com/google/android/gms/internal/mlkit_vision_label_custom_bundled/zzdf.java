// Stand-in for the ML Kit telemetry wrapper of detection stats; nothing reads it, as telemetry sends nothing.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzdf {
    public zzdf(zzdd details) {
    }
}
