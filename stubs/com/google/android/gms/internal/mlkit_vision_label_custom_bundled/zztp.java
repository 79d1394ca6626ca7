// Stand-in for the ML Kit telemetry logger; the server can't be had, so it logs nothing.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.HashMap;
import java.util.Map;

public final class zztp {
    /** The last time each event type was logged. */
    public final Map i = new HashMap();

    public void b(zzts event, zzny type, Object options) {
    }

    public void c(zzto source, zzny type) {
    }

    public Object d() {
        return null;
    }

    /** Every event may be logged, as none is sent. */
    public boolean e(zzny type, long time) {
        return true;
    }
}
