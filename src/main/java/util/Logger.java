package util;

import android.util.Log;

/**
 * String and log helpers.
 */
public final class Logger {
    // Logs the prefix followed by the message of the throwable
    public static void logError(Throwable error, StringBuilder prefix, String tag, Throwable cause) {
        Log.e(tag, prefix.append(error.getMessage()).toString(), cause);
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static StringBuilder toBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
