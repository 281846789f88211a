/*
 * Subclass of Dictionary2 that returns its keys and values, from getKeys and getValues, as typed
 * ICollection2 results.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;

public class TypedDictionary<K, V> extends Dictionary2<K, V> {
    public ICollection2<V> getValuesTyped() {
        return getValues();
    }

    public ICollection2<K> getKeysTyped() {
        return getKeys();
    }
}
