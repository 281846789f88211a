/*
 * Maps each Java Class to one SystemType, created on first request as an AccessFlags and kept in a
 * static map for the life of the process, so repeated lookups return the same instance.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.util.HashMap;
import java.util.Map;

public final class TypeInfoCache {

    private static final Map<Class<?>, SystemType> typeCache = new HashMap<Class<?>, SystemType>();

    public static SystemType forClass(Class<?> aClass) {
        if (aClass == null) throw new ArgumentNullException2("aClass", "Class should be not null");
        // The lock covers both the lookup and the insert, so two threads cannot create separate
        // instances for one class, and the unsynchronized HashMap is only touched under it.
        synchronized (typeCache) {
            SystemType result = typeCache.get(aClass);
            if (result == null) {
                result = new AccessFlags(aClass);
                typeCache.put(aClass, result);
            }
            return result;
        }
    }
}
