// Stand-in for the native-library loader of the ML Kit vision pipeline, which can't be had.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

public final class zzajf {
    private static final zzajf INSTANCE = new zzajf();

    public static zzajf a() {
        return INSTANCE;
    }
}
