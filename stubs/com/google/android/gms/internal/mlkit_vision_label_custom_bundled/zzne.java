// Stand-in for the ML Kit telemetry image formats.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public enum zzne {
    BITMAP, YUV_420_888, YV12, NV16, NV21, UNKNOWN_FORMAT
}
