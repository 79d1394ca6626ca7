/*
 * Iterates over the entries of zzl's map p, turning each key and its value collection into a zzao.
 * The value passes through o.q.f before it is returned. The field n holds the last returned raw
 * collection so that remove can empty it.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

final class zzk implements Iterator {
    public Collection n;
    public final Iterator m;
    public final zzl o;

    public zzk(zzl multimap) {
        o = multimap;
        m = multimap.p.entrySet().iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return m.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        Map.Entry entry = (Map.Entry) m.next();
        // The raw map value, not the result of f, is the collection that remove later clears.
        n = (Collection) entry.getValue();
        Object key = entry.getKey();
        Collection value = (Collection) entry.getValue();
        Collection collection = o.q.f(key, value);
        return new zzao(key, collection);
    }

    @Override // java.util.Iterator
    public final void remove() {
        // n is null before the first call to next and right after each remove, so calling remove
        // twice in a row fails.
        if (n == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        m.remove();
        // Requires the owner to be present and reads the removed collection's size before clearing it.
        o.q.getClass();
        n.size();
        // Clearing empties the same collection object, so any caller still holding it sees it
        // empty after removal.
        n.clear();
        n = null;
    }
}
