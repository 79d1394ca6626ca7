/*
 * Static helpers: one appends a string resource and separator to a builder, one gives a view a
 * focus listener holding settings and an index, and one maps a language value to its name.
 */
package vOICe.vOICe;

import android.content.Context;
import android.view.View;

/**
 * Shared helpers of the app's screens and detectors.
 */
public final class UiUtil {
    // User interface languages in the order of the language screen and vOICeTTS.getLanguageId
    private static final String[] LANGUAGES = {
        "DEFAULT", "ENGLISH", "GERMAN", "FRENCH", "SPANISH", "ITALIAN", "PORTUGUESE", "DUTCH", "TURKISH",
        "RUSSIAN", "BULGARIAN", "HUNGARIAN", "SLOVAK", "ESTONIAN", "CHINESE", "KOREAN", "ARABIC"
    };

    // Appends the string resource and then the separator
    public static void appendString(Context context, int resId, StringBuilder builder, String separator) {
        // The separator follows every appended string, including the last.
        builder.append(context.getString(resId)).append(separator);
    }

    // Makes radio button index announce itself when it gets focus
    public static void speakOnFocus(vOICeSettings settings, int index, View radioButton) {
        // Each call replaces any focus listener the view already had.
        radioButton.setOnFocusChangeListener(new SpeechFocusListener(settings, index));
    }

    // Name of language value 1..17, as UiLanguages.values lists them
    public static String languageName(int value) {
        // Value 1 gives DEFAULT and 17 gives ARABIC; 0 or values above 17 throw
        // ArrayIndexOutOfBoundsException.
        return LANGUAGES[value - 1];
    }
}
