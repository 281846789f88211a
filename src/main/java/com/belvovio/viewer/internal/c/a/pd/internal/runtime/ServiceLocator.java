/*
 * Looks up name-resolving services by key class. getService reads a registry that each thread
 * creates on its first call; the registry maps ArrayKeyType and CollectionKeyType to their name
 * services. Any other class throws InvalidOperationException2. Implementations resolve ids to
 * names through lookupName.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.runtime;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ArrayKeyType;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.CollectionKeyType;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.naming.ArrayNameService;
import com.belvovio.viewer.internal.c.a.pd.internal.naming.CollectionNameService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;

public abstract class ServiceLocator {
    static Object lock = new Object();
    @ThreadStatic
    private static ThreadLocal<StringDictionary> registry = new ThreadLocal<StringDictionary>();

    /**
     * Returns the registered object cast to ServiceLocator.
     */
    public static ServiceLocator getService(Class ifClass) {
        if (getRegistry().containsKey(ifClass)) {
            return (ServiceLocator) getRegistry().getValue(ifClass);
        }
        throw new InvalidOperationException2();
    }

    // Lazily builds the per-thread registry of service implementations.
    private static StringDictionary getRegistry() {
        // The null check is repeated while holding the shared lock, and the map built there is
        // stored only for the calling thread.
        if (registry.get() == null) {
            synchronized (lock) {
                if (registry.get() == null) {
                    StringDictionary map = new StringDictionary();

                    map.putValue(ArrayKeyType.class, new ArrayNameService());
                    map.putValue(CollectionKeyType.class, new CollectionNameService());
                    registry.set(map);
                }
            }
        }
        return registry.get();
    }

    /**
     * Resolves a numeric id to a name.
     */
    public abstract String lookupName(int id);
}
