// Stand-in for the ML Kit immutable map entry.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.AbstractMap;
import java.util.Collection;

final class zzao extends AbstractMap.SimpleImmutableEntry {
    zzao(Object key, Collection value) {
        super(key, value);
    }
}
