/*
 * Keeps one lazily created, process-wide instance that holds a string-keyed dictionary of
 * arbitrary objects.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.shared.core.runtime.system.collections.Generic.Dictionary;

public final class ObjectCache {
	private static ObjectCache instance;
	private final Dictionary<String, Object> cache = new
	Dictionary<String, Object>();

	private ObjectCache() {
	}

	public static ObjectCache getInstance() {

		if (instance == null) {
			instance = new ObjectCache();
		}

		return instance;
	}

	/**
	 * The one-element array starts as null, so a key that tryGetValue does not fill returns null,
	 * just as a stored null does.
	 */
	public Object getValue(String key) {
		Object[] value = new Object[] { null };

		cache.tryGetValue(key, value);

		return value[0];
	}

	public void setValue(String key, Object value) {
		cache.set_Item(key, value);
	}
}
