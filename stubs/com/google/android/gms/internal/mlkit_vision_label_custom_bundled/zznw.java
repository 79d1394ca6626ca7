// Stand-in for the ML Kit telemetry library flavours.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public enum zznw {
    TYPE_THICK
}
