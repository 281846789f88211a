/*
 * Wraps a DictionaryEntry2 as a read-only Map.Entry. Key, value, equality and hash all come from
 * the wrapped entry, and setValue refuses with NotSupportedException4. MapAdapter uses it to
 * unpack a pair before putting it into a map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.adapters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.util.Map;

public class EntryAdapter<K, V> implements Map.Entry<K, V> {

    public EntryAdapter(DictionaryEntry2<K, V> entry) {
        this.entry = entry;
    }

    @Override
    public K getKey() {
        return entry.getKey();
    }

    @Override
    public V getValue() {
        return entry.getValue();
    }

    @Override
    public V setValue(V value) {
        throw new NotSupportedException4();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is decided by the wrapped entry's equals applied to obj, so the result depends
        // on how DictionaryEntry2 treats the type of obj.
        return entry.equals(obj);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }

    private DictionaryEntry2<K, V> entry;
}
