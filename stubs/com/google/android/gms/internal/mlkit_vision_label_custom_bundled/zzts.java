// Stand-in for the ML Kit telemetry event wrapper; nothing reads it, as telemetry sends nothing.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzts {
    public zzts(zznz event, int flags) {
    }
}
