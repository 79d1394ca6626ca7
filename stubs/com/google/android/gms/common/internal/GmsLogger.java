// Stand-in for the Play-services logger; writes to the Android log.
package com.google.android.gms.common.internal;

import android.util.Log;

public final class GmsLogger {
    public void b(String tag, String message) {
        Log.e(tag, message);
    }

    public void c(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
