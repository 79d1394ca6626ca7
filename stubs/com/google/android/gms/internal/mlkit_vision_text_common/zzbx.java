// Stand-in for the ML Kit list helper that converts each entry of a list.
package com.google.android.gms.internal.mlkit_vision_text_common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class zzbx {
    private zzbx() {}

    public static List a(List list, Function<Object, Object> converter) {
        List converted = new ArrayList(list.size());
        for (Object entry : list) {
            converted.add(converter.apply(entry));
        }
        return converted;
    }
}
