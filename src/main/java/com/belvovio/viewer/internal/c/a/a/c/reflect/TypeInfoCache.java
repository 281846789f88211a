package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.util.HashMap;
import java.util.Map;

public final class TypeInfoCache {

    private static final Map<Integer, SystemType> typeCache = new HashMap<Integer, SystemType>();

    public static SystemType forClass(Class<?> aClass) {
        if (aClass == null) throw new ArgumentNullException2("aClass", "Class should be not null");
        // Entries are keyed by the class's hash code, not by the Class itself.
        int key = aClass.hashCode();

        // Lookup and insert share one lock, so concurrent first calls store a single entry.
        synchronized (typeCache) {
            SystemType result = typeCache.get(key);
            if (result == null) {
                result = new AccessFlags(aClass);
                typeCache.put(key, result);
            }
            return result;
        }
    }
}
