/*
 * Returns List views of per-key collections from the map passed to zzt. a(key) looks up the key's
 * collection, uses e() when the lookup gives null, and then wraps the result through f.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

class zzi extends zzt implements zzax {
    public zzi(Map map) {
        super(map);
    }

    @Override
    public final List a(Object obj) {
        Collection collection = (Collection) this.o.get(obj);
        if (collection == null) {
            collection = e();
        }
        return (List) f(obj, collection);
    }

    @Override
    public Collection e() {
        throw null;
    }

    @Override
    public final Collection f(Object obj, Collection collection) {
        List list = (List) collection;
        // The (List) cast fails for a collection that is not a List. An ArrayList implements
        // RandomAccess and is wrapped in a zzo, while a LinkedList does not and is wrapped in a
        // zzs.
        return list instanceof RandomAccess ? new zzo(this, obj, list, null) : new zzs(this, obj, list, null);
    }
}
