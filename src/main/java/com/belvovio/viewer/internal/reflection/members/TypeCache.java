package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.library.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches type descriptors of classes, keyed by the class.
 */
public final class TypeCache
{
    private static final Map<Class<?>, TypeInfo2> cache;

    /**
     * Returns one shared descriptor per class. A null class is rejected with
     * ArgumentNullException.
     */
    public static TypeInfo2 getType(Class<?> aClass)
    {
        if (aClass == null)
        {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }
        TypeInfo2 type;
        // Lookup and insertion happen under one lock, so concurrent first calls for a class create
        // a single MemberInfo. Entries are never removed.
        synchronized (cache)
        {
            type = cache.get(aClass);

            if (type == null)
            {
                type = new MemberInfo(aClass);
                cache.put(aClass, type);
            }
        }
        return type;
    }

    static
    {
        cache = new HashMap<Class<?>, TypeInfo2>();
    }
}
