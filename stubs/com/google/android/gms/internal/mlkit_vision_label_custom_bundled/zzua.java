// Stand-in for the ML Kit telemetry logger registry.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzua {
    private static final zztp LOGGER = new zztp();

    private zzua() {}

    public static zztp b() {
        return LOGGER;
    }
}
