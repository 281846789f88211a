package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.shared.platform.runtime.core.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

import java.util.HashMap;
import java.util.Map;

final public class TypeWrapperCache {

    private final static Map<Class<?>, Type2> wrapperCache = new HashMap<Class<?>, Type2>();

    /**
     * Wrappers are keyed by the class itself. Lookup and insertion share one lock, so
     * concurrent callers for one class receive the same instance.
     */
    public static Type2 wrapClass(Class<?> aClass) {
        if (aClass == null) {
            throw new ArgumentNullException2("aClass", "Class should be not null");
        }
        synchronized (wrapperCache) {
            Type2 jType = wrapperCache.get(aClass);
            if (jType == null) {
                jType = new ClassTypeInfo(aClass);
                wrapperCache.put(aClass, jType);
            }
            return jType;
        }
    }
}
