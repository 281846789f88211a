/*
 * Process-wide name-to-object store backed by a BoundedMap, created on the first getInstance call.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.collections4.BoundedMap;

public final class ItemCache {
    
    private static ItemCache instance;
    
    private final BoundedMap<String, Object> store = new BoundedMap<>();
    
    private ItemCache() {
    }
    
    public static ItemCache getInstance() {
        if (instance == null) {
            instance = new ItemCache();
        }
        return instance;
    }
    
    public Object get(String name) {
        // The slot starts as null, so the result stays null unless tryGetValue writes a found
        // value into it.
        Object[] value = new Object[] { null };
        store.tryGetValue(name, value);
        return value[0];
    }
    
    public void set(String name, Object value) {
    	this.store.set_Item(name, value);
    }
    
}
