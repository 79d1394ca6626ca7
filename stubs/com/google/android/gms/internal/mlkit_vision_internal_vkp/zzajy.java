// Stand-in for the named logger of the ML Kit vision pipeline, which can't be had.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

public final class zzajy {
}
