// Stand-in for the ML Kit map-backed multimap base: a map from each key to its collection of values.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.Collection;
import java.util.Map;

abstract class zzt {
    public final Map o;

    zzt(Map map) {
        this.o = map;
    }

    /** A new, empty collection for a key. */
    public abstract Collection e();

    /** The collection of a key, wrapped as the multimap hands it out. */
    public abstract Collection f(Object key, Collection collection);
}
