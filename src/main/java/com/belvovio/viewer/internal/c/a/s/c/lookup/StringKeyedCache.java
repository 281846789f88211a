/*
 * String-keyed cache; the no-argument constructor leaves the default null, while the other one
 * sets it.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

public class StringKeyedCache<T> extends KeyedCache<String, T> {
    public StringKeyedCache() {
    }

    public StringKeyedCache(Class<T> valueType, T defaultValue) {
        super(String.class, valueType, defaultValue);
    }
}
