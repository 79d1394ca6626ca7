/*
 * Puts stateless string, arithmetic and logging helpers into the nested Logger class. Most of them
 * are static; the shared logger instance gives access to smooth, the one instance method.
 */
package vOICe.vOICe;

import android.util.Log;

/**
 * Small string and log helpers shared by the frame loop, the settings screens, the native
 * fallbacks, the detection workers, the sound thread and the location announcer.
 */
public final class DebugLog {
    public static final Logger logger = new Logger();

    public static final class Logger {
        // Logs the prefix followed by the message of the throwable
        public static void logError(Throwable error, StringBuilder prefix, String tag, Throwable cause) {
            // The message is appended to the caller's builder, which is changed in place. A null
            // message appears as "null", and the stack trace that is logged belongs to cause.
            Log.e(tag, prefix.append(error.getMessage()).toString(), cause);
        }

        public static void logException(Throwable error, StringBuilder prefix, String tag, Throwable cause) {
            logError(error, prefix, tag, cause);
        }

        public static String join(String first, String second) {
            return first + second;
        }

        public static StringBuilder builderOf(String prefix) {
            return new StringBuilder(prefix);
        }

        public static String concat(String first, String separator, String second) {
            return first + separator + second;
        }

        public static String appendTail(StringBuilder builder, int value, String tail) {
            // Example: builder "Level ", value 5 and tail " %" give "Level 5 %"; the builder keeps
            // the appended text.
            return builder.append(value).append(tail).toString();
        }

        // value * mul / div + add, for example tenths of a degree Celsius to tenths of Fahrenheit
        public static int scale(int value, int mul, int div, int add) {
            // Integer division truncates before the add: 370, 9, 5 and 320 give 3330 / 5 + 320 =
            // 986, that is 98.6 degrees.
            return value * mul / div + add;
        }

        /**
         * Moves center one step of window / count toward the side given by sign, so a whole frame
         * of count pixels moves it by at most about one window.
         */
        public int smooth(int sign, int window, int count, int center) {
            // Example: sign -1, window 40, count 8 and center 100 give 100 + (-40) / 8 = 95; the
            // product is formed before the division.
            return center + sign * window / count;
        }
    }
}
