// Stand-in for the ML Kit telemetry builder of image info: format and size.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zznd {
    public zzne a;
    public int b;
}
