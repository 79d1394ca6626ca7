// Stand-in for the ML Kit telemetry event source, built only when an event is logged.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public interface zzto {
    zzts zza();
}
