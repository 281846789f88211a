/*
 * Declares a collection of key/value pairs that also exposes its values.
 */
package com.belvovio.viewer.internal.collections3;

public interface KeyValueMap<TKey, TValue> extends ICollection2<KeyValuePair2<TKey, TValue>>{
    ICollection2<TValue> getValues();
}
