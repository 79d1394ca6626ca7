// Stand-in for the ML Kit telemetry event types of the custom labeler.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public enum zzny {
    CUSTOM_IMAGE_LABEL_CREATE, CUSTOM_IMAGE_LABEL_CLOSE, CUSTOM_IMAGE_LABEL_DETECT, CUSTOM_IMAGE_LABEL_LOAD
}
