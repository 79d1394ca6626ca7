// Stand-in for the ML Kit telemetry wrapper of image info; nothing reads it, as telemetry sends nothing.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzng {
    public zzng(zznd details) {
    }
}
