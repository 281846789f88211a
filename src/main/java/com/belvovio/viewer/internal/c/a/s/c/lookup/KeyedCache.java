/*
 * Wraps a Dictionary2 so that get returns a fixed default for absent keys; put replaces an
 * existing entry instead of adding a second one.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

//lookup with default value
public class KeyedCache<TKey, T> {
    private Class<TKey> keyType;
    private Class<T> valueType;
    private final Dictionary2<TKey, T> store;
	private T defaultValue;
	
    public KeyedCache(Class<TKey> keyType, Class<T> valueType) {
        // The default comes from TypeUtil.defaultValueOf for the value type, cast unchecked to T.
        this(keyType, valueType, (T)TypeUtil.defaultValueOf(valueType));
    }
    
	/**
	 * Leaves key type, value type and default unset, so get returns null for absent keys.
	 */
	public KeyedCache(){
		store = new Dictionary2<TKey, T>();
	}
	
	public KeyedCache(Class<TKey> keyType, Class<T> valueType, T defaultValue) {
		this.keyType = keyType;
        this.valueType = valueType;
		store = new Dictionary2<TKey, T>();
		this.defaultValue = defaultValue;
	}
	
	public final void put(TKey key, T value) {
		if (store.containsKey(key))
			store.set_Item(key, value);
		else 
			store.addItem(key, value);
	}
	
	/**
	 * A stored value equal to the default looks the same as a missing key; use containsKey to tell
	 * them apart.
	 */
	public final T get(TKey key) {
		if(store.containsKey(key))
			return store.get_Item(key);
		return defaultValue;
	}
	
	public final boolean containsKey(TKey key) {
		return store.containsKey(key);
	}
	
	public final int count() {
		return store.size();
	}
}
