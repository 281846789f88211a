/*
 * Wraps a Dictionary3 so that reading a missing key yields the default for the value type given to
 * the constructor instead of failing. Writes go through a lock on the inner dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.lookups;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class DefaultDictionary<TKey, TValue> implements Disposable {
	private Class<TValue> valueType;
	private Dictionary3<TKey, TValue> dictionary;

	public DefaultDictionary(Class<TValue> valueType) {
		this.valueType = valueType;
		this.dictionary = new Dictionary3<TKey, TValue>();
	}

	public TValue getItem(TKey key) {
		return lookup(key);
	}

	public void setItem(TKey key, TValue value) {
		store(key, value);
	}

	private void store(TKey key, TValue value) {
		synchronized (dictionary) {
			dictionary.set_Item(key, value);
		}
	}
	
	public boolean containsKey(TKey key) {
		return dictionary.containsKey(key);
	}

	private TValue lookup(TKey key) {
		if (dictionary.containsKey(key)) {
			return dictionary.get_Item(key);
		}
		// Only absent keys reach this line; a key stored with null still returns null above.
		return (TValue) TypeHelper.getDefault(valueType);
	}

	@Override
	public void dispose() {
		// Removes all entries; the instance stays usable afterwards.
		dictionary.clear();
	}
}
