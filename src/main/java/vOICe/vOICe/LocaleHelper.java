/*
 * Returns the first locale of a LocaleList, the class that API 24 added.
 */
package vOICe.vOICe;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale helper for API 24 and later.
 */
public final class LocaleHelper {
    // The first, preferred locale of the list
    public static Locale firstLocale(LocaleList locales) {
        return locales.get(0);
    }
}
