// Stand-in for the native library re-linker that vOICeNative falls back to (ReLinker 1.4.5, served
// only as an Android AAR that Maven cannot put on a class path, and called here under another
// name). It retries the load through the system loader; an UnsatisfiedLinkError reaches the caller.
package loader;

import android.content.Context;
import android.util.Log;

public final class NativeLibraryLoader {
    public static void log(String format, Object... args) {
        Log.d("NativeLibraryLoader", String.format(format, args));
    }

    public void loadLibrary(Context context, String library, String version) {
        // It never unpacks the library from the APK, as ReLinker does on failure.
        System.loadLibrary(library);
        log("%s (%s) was loaded normally!", library, version);
    }
}
