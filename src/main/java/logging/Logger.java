package logging;

import android.util.Log;

/**
 * Log helper of the sound thread.
 */
public final class Logger {
    // Logs the prefix followed by the message of the throwable
    public static void logException(Throwable error, StringBuilder prefix, String tag, Throwable cause) {
        Log.e(tag, prefix.append(error.getMessage()).toString(), cause);
    }
}
