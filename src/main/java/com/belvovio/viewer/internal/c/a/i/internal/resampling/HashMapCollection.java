/*
 * Adapts a java.util.HashMap to the project's IDictionary interface, so callers can use it either
 * as a key-to-value map (addItem(key, value), get_Item, set_Item, containsKey) or as a collection
 * of DictionaryEntry2 pairs (addItem(item), containsItem, removeItem, copyToTArray). The
 * Object-typed interface methods cast their arguments and pass them either straight to the map or
 * to the typed entry methods. Both views therefore read and write the single backing map.
 * Iteration goes through EntryIterator, which copies every pair into an array when it is built, so
 * later map changes do not appear in an iterator already handed out.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class HashMapCollection<TKey, TValue> implements com.belvovio.viewer.internal.collections.dictionary.IDictionary {
    /**
     * Sole store for both views; putting an existing key replaces its value, so there are never
     * duplicate keys.
     */
    private final HashMap<TKey, TValue> map = new HashMap<TKey, TValue>();

    @Override
    public com.belvovio.viewer.internal.collections.dictionary.Enumerator<DictionaryEntry2<TKey, TValue>> iterator() {
        return new EntryIterator<TKey, TValue>(map);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Overwrites any existing value for the key instead of rejecting a duplicate; a null item
     * fails on getKey before the map is touched.
     */
    public void putEntry(DictionaryEntry2<TKey, TValue> item) {
        map.put(item.getKey(), item.getValue());
    }

    @Override
    public void clear() {
        map.clear();
    }

    /**
     * A pair matches only if its key is present and the stored value is either the same reference
     * or equal by equals.
     */
    public boolean containsEntry(DictionaryEntry2<TKey, TValue> item) {
        if (!map.containsKey(item.getKey())) {
            return false;
        }

        Object value = map.get(item.getKey());
        // The reference test lets a stored null match a null item value, which the equals branch
        // alone cannot do because it requires a non-null stored value.
        return TypeNames.referenceEquals(value, item.getValue())
                || (value != null && value.equals(item.getValue()));
    }

    public void copyEntriesTo(DictionaryEntry2<TKey, TValue>[] array, int arrayIndex) {
        // Checks the remaining room before copying anything, so no partial copy is left; e.g.
        // length 5, arrayIndex 3 and 3 entries gives 2 < 3 and throws.
        if (array.length - arrayIndex < map.size()) {
            throw new ArgumentOutOfRangeException("arrayIndex", arrayIndex, "Index out of bounds!");
        }

        int index = arrayIndex;
        for (Iterator<HashMap.Entry<TKey, TValue>> iter = map.entrySet().iterator(); iter.hasNext(); ) {
            HashMap.Entry<TKey, TValue> entry = iter.next();
            // Each pair is wrapped in a new DictionaryEntry2 in the map's iteration order, which
            // HashMap does not fix.
            array[index++] = new DictionaryEntry2<TKey, TValue>(entry.getKey(), entry.getValue());
        }
    }

    public boolean removeEntry(DictionaryEntry2<TKey, TValue> item) {
        // Removes by key only; unlike containsEntry, the item's value is not compared.
        return map.remove(item.getKey()) != null;
    }

    @Override
    public void addItem(Object key, Object value) {
        map.put((TKey) key, (TValue) value);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Tests containsKey first, so a key that maps to null still counts as present and the call
     * returns true.
     */
    public boolean removeItemByKey(TKey key) {
        if (map.containsKey(key)) {
            map.remove(key);
            return true;
        }

        return false;
    }

    /**
     * value[0] is an out parameter; a key mapped to null looks the same as a missing key, returns
     * false and leaves value[0] unchanged.
     */
    public boolean tryGetValue(TKey key, Object[] value) {
        Object result = map.get(key);
        if (result != null) {
            value[0] = result;
            return true;
        }

        return false;
    }

    @Override
    public Object get_Item(Object key) {
        return map.get(key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        map.put((TKey) key, (TValue) value);
    }

    @Override
    public com.belvovio.viewer.internal.collections.dictionary.Collection2<TKey> getKeys() {
        return new com.belvovio.viewer.internal.collections.dictionary.ObjectList<TKey>(map.keySet());
    }

    public com.belvovio.viewer.internal.collections.dictionary.Collection2<TValue> getValues() {
        return new com.belvovio.viewer.internal.collections.dictionary.ObjectList<TValue>(map.values());
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntry((DictionaryEntry2<TKey, TValue>) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyEntriesTo((DictionaryEntry2<TKey, TValue>[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((DictionaryEntry2<TKey, TValue>) item);
    }

    @Override
    public void addItem(Object item) {
        putEntry((DictionaryEntry2<TKey, TValue>) item);
    }

    /**
     * Enumerator over a snapshot array; index starts at -1, so the first hasNext moves onto
     * element 0.
     */
    static class EntryIterator<TKey, TValue> implements com.belvovio.viewer.internal.collections.dictionary.Enumerator {
        private DictionaryEntry2<TKey, TValue>[] entries;
        private int index = -1;

        public EntryIterator(HashMap<TKey, TValue> map) {
            entries = new DictionaryEntry2[map.size()];
            int index = 0;
            for (TKey key : map.keySet()) {
                entries[index] = new DictionaryEntry2<TKey, TValue>(key, map.get(key));
                index++;
            }
        }

        @Override
        public void dispose() {
            if (entries != null) {
                Arrays.fill(entries, null);
                entries = null;
            }
        }

        @Override
        public boolean hasNext() {
            // hasNext advances as a side effect, so it must be called exactly once before each
            // getCurrent or next; calling it twice skips an element.
            index++;
            return index < entries.length;
        }

        @Override
        public void reset() {
            index = -1;
        }

        public DictionaryEntry2<TKey, TValue> getCurrent() {
            // Requires a preceding hasNext that returned true; once past the end it throws
            // NoSuchElementException.
            if (index >= entries.length) {
                throw new NoSuchElementException();
            }

            return entries[index];
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }
}
