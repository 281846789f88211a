package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;

import java.util.HashMap;
import java.util.Map;

public final class RuntimeTypeCache {

    /**
     * Keyed by the class's hashCode, not by the Class object itself.
     */
    private static final Map<Integer, ClrType> cache = new HashMap<Integer, ClrType>();

    public static ClrType of(Class<?> aClass) {

        if (aClass == null)
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3("aClass","Class should be not null");

        final int hashCode = aClass.hashCode();

        // Lookup and insert happen under the map's lock, so concurrent callers with the same key
        // get one shared instance.
        synchronized (cache) {

            ClrType rc = cache.get(hashCode);

            if (rc == null) {

                rc = new RuntimeType(aClass);
                cache.put(hashCode, rc);
            }

            return rc;
        }
    }
}
