/*
 * Walks a map's entry iterator and hands out each entry as a new DictionaryEntry2 holding the same
 * key and value. remove goes to the underlying iterator and so deletes from the map. The class
 * implements the raw Iterator, so next returns Object. MapAdapter wraps it for enumeration and
 * copying.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.adapters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

import java.util.Iterator;
import java.util.Map;

class EntryIterator<TKey, TValue> implements Iterator {

    public EntryIterator(Iterator<Map.Entry<TKey, TValue>> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    public DictionaryEntry2<TKey, TValue> nextEntry() {
        Map.Entry<TKey, TValue> entry = iterator.next();
        // Key and value are read at this moment, so a later change to the map entry is not seen in
        // the returned pair.
        return new DictionaryEntry2<>(entry.getKey(), entry.getValue());
    }

    @Override
    public void remove() {
        iterator.remove();
    }

    @Override
    public Object next() {
        return nextEntry();
    }

    Iterator<Map.Entry<TKey, TValue>> iterator;
}
