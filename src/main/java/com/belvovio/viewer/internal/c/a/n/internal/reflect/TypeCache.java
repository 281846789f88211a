/*
 * Maps each Class to one RuntimeTypeInfo, created on the first request, so repeated lookups for
 * the same class return the same Type2 object. Only the synchronized getTypeInfo reaches the
 * static map, so the check and the insert run under one lock.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.c.a.n.internal.flags.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.LinkedHashMap;

public final class TypeCache {
    private static final LinkedHashMap<Class, Type2> cache = new LinkedHashMap<Class, Type2>();

    private static boolean tryGetCached(Class aClass, ANSI_ENCODING<Type2> typeInfo) {
        if (!cache.containsKey(aClass)) {
            return false;
        }

        typeInfo.value = cache.get(aClass);
        return true;
    }

    private static void addToCache(Class aClass, Type2 typeInfo) {
        // An existing entry is kept and never replaced.
        if (cache.containsKey(aClass)) {
            return;
        }

        cache.put(aClass, typeInfo);

    }

    public static synchronized Type2 getTypeInfo(Class<?> aClass) {
        if (aClass == null) {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }

        // The holder carries the cached value out of tryGetCached and stays null on a miss; a new
        // RuntimeTypeInfo is then built and stored.
        ANSI_ENCODING<Type2> typeInfo = new ANSI_ENCODING<Type2>(null);
        boolean isFound = tryGetCached(aClass, typeInfo);
        Type2 info = typeInfo.value;
        if (!isFound) {
            info = new RuntimeTypeInfo(aClass);
            addToCache(aClass, info);
        }

        return info;
    }
}
