/*
 * Keeps one RuntimeTypeInfo per Class, creates it on the first request and returns that same
 * descriptor afterwards; entries are never removed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

import java.util.HashMap;
import java.util.Map;

public final class TypeCache {
    private static final Map<Class<?>, TypeDescriptor> cache =
            new HashMap<Class<?>, TypeDescriptor>();

    public static TypeDescriptor forClass(Class<?> aClass) {
        // A null class is rejected.
        if (aClass == null) {
            throw new ArgumentNullException2("aClass", "Class should be not null");
        }
        // Lookup and insert happen under one lock on the map, so two threads asking for the same
        // class get the same descriptor.
        synchronized (cache) {
            TypeDescriptor res = cache.get(aClass);
            if (res == null) {
                res = new RuntimeTypeInfo(aClass);
                cache.put(aClass, res);
            }
            return res;
        }
    }
}
