// Stand-in for the context holder of the ML Kit vision pipeline, which can't be had.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import android.content.Context;

public final class zzain {
    public zzain(Context context) {
    }
}
