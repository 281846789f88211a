/*
 * Keeps one RuntimeClassType per Java Class in a static map, so every caller asking for the same
 * class receives the same object. Lookup and insertion run under one lock on the map, and entries
 * are never removed.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.markers.StaticOnly;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.util.HashMap;
import java.util.Map;

@StaticOnly
public final class TypeCache {
    private static final Map<Class<?>, RuntimeType> cache = new HashMap<Class<?>, RuntimeType>();

    private TypeCache() {
    }

    public static RuntimeType getRuntimeType(Class<?> aClass) {

        // A null class is rejected with ArgumentNullException before the map is touched.
        if (aClass == null) {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }

        RuntimeType runtimeType = null;
        // The key is the class itself.
        synchronized (cache) {

            runtimeType = cache.get(aClass);

            // The check and the insert stay inside the same synchronized block, so two threads
            // that miss at once cannot create two descriptors for one class.
            if (runtimeType == null) {
                runtimeType = new RuntimeClassType(aClass);

                cache.put(aClass, runtimeType);
            }
        }
        return runtimeType;
    }

}
