/*
 * Static helpers for subclasses. They cover a presence-flag layout for writing and reading an
 * optional Parcelable, and debug and error logging that checks Log.isLoggable before doing any
 * work. They also include a tag builder and a string interleaver.
 */
package sound;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Parcel and logging helpers.
 */
public abstract class ParcelLogHelper {
  public static Object readParcelable(Parcel inParcel,
                                      Parcelable.Creator creator) {
    // Reads the int flag that writeParcelable writes first. A flag of 0 gives null without
    // touching the creator; any other value has the creator read the object from the following
    // bytes. Reads must follow the same order as the writes.
    return inParcel.readInt() != 0 ? creator.createFromParcel(inParcel) : null;
  }

  public static void writeParcelable(Parcel outParcel, Parcelable parcelable,
                                     int flags) {
    // Writes 1 followed by the object, or 0 alone for null, which is the layout readParcelable
    // expects.
    if (parcelable != null) {
      outParcel.writeInt(1);
      parcelable.writeToParcel(outParcel, flags);
    } else {
      outParcel.writeInt(0);
    }
  }

  public static void logDebug(Object object, String component, String message) {
    String fullComponent = makeTag(component);
    // Formatting happens only once the tag is loggable at DEBUG, so a disabled log skips
    // String.format. The single object fills the format specifiers in message.
    if (Log.isLoggable(fullComponent, Log.DEBUG)) {
      Log.d(fullComponent, String.format(message, object));
    }
  }

  public static void logDebugFormatted(String component, String message,
                                       Object... arguments) {
    String fullComponent = makeTag(component);
    if (Log.isLoggable(fullComponent, Log.DEBUG)) {
      Log.d(fullComponent, String.format(message, arguments));
    }
  }

  public static void logError(String component, String message,
                              Exception e) {
    String fullComponent = makeTag(component);
    if (Log.isLoggable(fullComponent, Log.ERROR)) {
      Log.e(fullComponent, message, e);
    }
  }

  /**
   * Prefixes "TRuntime.", which is 9 characters. Below API 26, Log rejects tags longer than 23
   * characters, so the result is cut to 23. For example, a 20-character component gives 29
   * characters and loses its last 6.
   */
  public static String makeTag(String component) {
    String result;
    if (Build.VERSION.SDK_INT < 26) {
      result = "TRuntime.".concat(component);
      return result.length() <= 23 ? result : result.substring(0, 23);
    } else {
      result = "TRuntime.".concat(component);
      return result;
    }
  }

  /**
   * Interleaves the characters of two strings; the first may be one character longer.
   *
   * @param first first word
   * @param second second word
   */
  public static String interleave(String first, String second) {
    // Only a difference of 0 or 1 is accepted. For "abc" and "de", the loop appends a, d, b, e, c
    // and returns "adbec". The append from second is skipped once index reaches its length.
    int difference = first.length() - second.length();
    if (difference < 0 || difference > 1) {
      throw new IllegalArgumentException("Invalid input received");
    }
    StringBuilder output = new StringBuilder(first.length() + second.length());
    for (int index = 0; index < first.length(); index++) {
      output.append(first.charAt(index));
      if (second.length() > index) {
        output.append(second.charAt(index));
      }
    }
    return output.toString();
  }

}
