// Stand-in for the ML Kit telemetry wrapper of a model load; nothing reads it, as telemetry sends nothing.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzqi {
    public zzqi(zzqg details) {
    }
}
