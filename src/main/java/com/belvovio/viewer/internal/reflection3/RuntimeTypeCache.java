/*
 * Hands out one ClrType per Java Class. It creates a RuntimeType on the first request and returns
 * the same instance afterwards. All access to the shared map happens while holding a lock on that
 * map.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;

import java.util.HashMap;
import java.util.Map;

public final class RuntimeTypeCache {

    /**
     * Keyed by the Class object itself.
     */
    private static final Map<Class<?>, ClrType> cache = new HashMap<Class<?>, ClrType>();

    /**
     * A null class throws ArgumentNullException3 before any lock is taken.
     */
    public static ClrType of(Class<?> aClass) {

        if (aClass == null)
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3("aClass","Class should be not null");

        // The lookup and the insert sit in one synchronized block, so two threads asking for the
        // same class get the same RuntimeType. Entries are never removed.
        synchronized (cache) {

            ClrType rc = cache.get(aClass);

            if (rc == null) {

                rc = new RuntimeType(aClass);
                cache.put(aClass, rc);
            }

            return rc;
        }
    }
}
