// Stand-in for the ML Kit optional value that wraps a possibly absent model hash.
package com.google.android.gms.internal.mlkit_common;

import java.util.Optional;

public final class zzaf {
    private zzaf() {}

    public static Object b(String value) {
        return Optional.ofNullable(value);
    }
}
