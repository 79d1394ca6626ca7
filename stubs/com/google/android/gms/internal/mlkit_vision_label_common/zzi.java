// Stand-in for the ML Kit string helper that turns null into the empty string.
package com.google.android.gms.internal.mlkit_vision_label_common;

public final class zzi {
    private zzi() {}

    public static String a(String s) {
        return s == null ? "" : s;
    }
}
