// Stand-in for the ML Kit telemetry error codes.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public enum zznx {
    NO_ERROR, UNKNOWN_ERROR, LOCAL_MODEL_INVALID, REMOTE_MODEL_INVALID;

    /** The status number that telemetry records. */
    public final int m = ordinal();
}
