/*
 * Keeps one shared map from a type-name string to an object, created on the first getInstance
 * call; put adds or replaces the entry for a name, and get returns the stored object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class ObjectCache
{
    private static ObjectCache instance;
    private final Dictionary2<String, Object> cache;
    
    public static ObjectCache getInstance() {
        if (ObjectCache.instance == null) {
            ObjectCache.instance = new ObjectCache();
        }
        return ObjectCache.instance;
    }
    
    private ObjectCache() {
        this.cache = new Dictionary2<String, Object>();
    }
    
    public Object get(final String typeName) {
        // The one-element array starts as null and receives tryGetValue's output; the boolean
        // result of that call is ignored.
        final Object[] cached = { null };
        this.cache.tryGetValue(typeName, cached);
        return cached[0];
    }
    
    public void put(final String typeName, final Object cachedInstance) {
        this.cache.set_Item(typeName, cachedInstance);
    }
}
