package com.google.ar.core;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale helper for API 24 and later.
 */
public final class a {
    // The first, preferred locale of the list
    public static Locale b(LocaleList locales) {
        return locales.get(0);
    }
}
