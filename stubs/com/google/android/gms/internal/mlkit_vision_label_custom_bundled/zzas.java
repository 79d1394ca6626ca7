// Stand-in for the ML Kit immutable list factory.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class zzas {
    private zzas() {}

    /** An unmodifiable list of the first count entries. */
    public static List x(int count, Object[] entries) {
        return Collections.unmodifiableList(Arrays.asList(Arrays.copyOf(entries, count)));
    }

    public static List y() {
        return Collections.emptyList();
    }
}
