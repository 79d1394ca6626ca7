// Stand-in for the ML Kit list view of one multimap key's values.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.AbstractList;
import java.util.List;

class zzs extends AbstractList {
    final List values;

    zzs(zzi owner, Object key, List values, Object ancestor) {
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }
}
