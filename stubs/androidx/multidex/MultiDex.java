// Stand-in for androidx.multidex.MultiDex (multidex 2.0.1), which is served only as an Android AAR
// that Maven cannot put on a class path. On Android 5 and later the runtime loads every dex file
// itself, so install has nothing to do.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {}

    public static void install(Context context) {}
}
