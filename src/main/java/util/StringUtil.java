package util;

import android.util.Log;

/**
 * Log helper of the detection workers.
 */
public final class StringUtil {
    // Logs the prefix followed by the message of the throwable
    public static void logError(Throwable error, StringBuilder prefix, String tag, Throwable cause) {
        Log.e(tag, prefix.append(error.getMessage()).toString(), cause);
    }
}
