// Stand-in for the ML Kit check that list entries are not null.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzbh {
    private zzbh() {}

    public static void a(int count, Object[] entries) {
        for (int i = 0; i < count; i++) {
            if (entries[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }
}
