// Stand-in for the ML Kit random-access list view of one multimap key's values.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.List;
import java.util.RandomAccess;

final class zzo extends zzs implements RandomAccess {
    zzo(zzi owner, Object key, List values, Object ancestor) {
        super(owner, key, values, ancestor);
    }
}
