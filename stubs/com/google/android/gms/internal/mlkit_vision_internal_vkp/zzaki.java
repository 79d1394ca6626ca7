// Stand-in for the logger factory of the ML Kit vision pipeline, which can't be had.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

public final class zzaki {
    private zzaki() {}

    public static zzajy b(String name) {
        return new zzajy();
    }
}
