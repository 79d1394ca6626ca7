// Stand-in for the ML Kit lazy instance map: builds one instance per key and returns it again for an equal key.
package com.google.mlkit.common.sdkinternal;

import java.util.HashMap;
import java.util.Map;

public abstract class LazyInstanceMap {
    private final Map<Object, Object> instances = new HashMap<>();

    public abstract Object create(Object key);

    public final synchronized Object get(Object key) {
        Object instance = instances.get(key);
        if (instance == null) {
            instance = create(key);
            instances.put(key, instance);
        }
        return instance;
    }
}
