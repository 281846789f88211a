/*
 * Combines a list of key-value pairs, which fixes position and iteration order, with a dictionary
 * used for key lookups; each insert writes to both. Enumerating the object walks the list and
 * yields only values. getValues and getKeys come from the dictionary, so they follow its ordering
 * rather than the list's.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

// keeps insertion order in a list next to a dictionary for key lookup
public class OrderedDictionary<TKey, TValue> implements IGenericEnumerable<TValue> {
    /**
     * Position-ordered source for getCount, getAt and iteration.
     */
    private final List<KeyValuePair<TKey, TValue>> entries = new List<>();
    private final IGenericDictionary<TKey, TValue> index = new Dictionary<>();

    public int getCount() {
        return entries.size();
    }

    public IGenericCollection<TValue> getValues() {
        return index.getValues();
    }

    public IGenericCollection<TKey> getKeys() {
        return index.getKeys();
    }

    public TValue getByKey(TKey key) {
        return index.get_Item(key);
    }

    public TValue getAt(int indexOf) {
        return entries.get_Item(indexOf).getValue();
    }

    public TValue getLast() {
        // On an empty dictionary this asks the list for position -1.
        return getAt(getCount() - 1);
    }

    @Override
    public IGenericEnumerator<TValue> iterator() {
        return new ValueEnumerator(entries);
    }

    public boolean containsKey(TKey listId) {
        return index.containsKey(listId);
    }

    public void add(TKey key, TValue value) {
        insert(entries.size(), key, value);
    }

    public void insert(int indexOf, TKey listId, TValue listInfo) {
        // The pair is placed at the given position, shifting later entries. For example, after
        // add(a), add(b) and insert(0, c), iteration yields c, a, b.
        entries.insertItem(indexOf, new KeyValuePair<>(listId, listInfo));
        index.addItem(listId, listInfo);
    }

    private class ValueEnumerator extends ConvertingEnumerator {
        public ValueEnumerator(IGenericList<KeyValuePair<TKey, TValue>> dictionary) {
            super(dictionary);
        }

        protected TValue toValue(KeyValuePair<TKey, TValue> pair) {
            return pair.getValue();
        }

        @Override
        protected Object convert(Object item) {
            return toValue((KeyValuePair<TKey, TValue>) item);
        }
    }
}
