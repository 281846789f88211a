/*
 * Stores one value under a key, or an array of values with a boolean result.
 */
package com.belvovio.viewer.internal.layout6;

interface KeyValueStore<TKey, TValue> {

    void put(TKey key, TValue value);

    boolean putAll(TKey key, TValue[] values);
}
