/*
 * Implements IDictionary on top of a HashMap. It offers untyped interface methods that cast keys
 * and values, and typed methods that work on KeyValuePair2 items. All storage goes through the
 * single entries map, which getEntries exposes directly, so changes made through it show in every
 * method here. An iterator copies the current pairs into an array when it is created, so later
 * changes to the map do not appear in an iterator already obtained.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyValueDictionary<TKey, TValue> implements IDictionary {
    private final HashMap<TKey, TValue> entries;

    public KeyValueDictionary() {
        this.entries = new HashMap<>();
    }

    /**
     * HashMap.clone makes a shallow copy: later puts on the passed map do not reach this
     * dictionary, but keys and values are the same objects. A null map throws
     * NullPointerException.
     */
    public KeyValueDictionary(HashMap<TKey, TValue> dictionary) {
        this.entries = (HashMap) dictionary.clone();
    }

    public HashMap<TKey, TValue> getEntries() {
        return this.entries;
    }

    @Override
    public ChunkIterator<KeyValuePair2<TKey, TValue>> iterator() {
        return new KeyValueEnumerator<>(this.entries);
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    /**
     * An existing key is overwritten, so adding two pairs with the same key keeps only the later
     * value.
     */
    public void addEntry(KeyValuePair2<TKey, TValue> item) {
        this.entries.put(item.getKey(), item.getValue());
    }

    @Override
    public void clear() {
        this.entries.clear();
    }

    public boolean containsEntry(KeyValuePair2<TKey, TValue> item) {
        if (!this.entries.containsKey(item.getKey())) {
            return false;
        }
        Object value = this.entries.get(item.getKey());
        // The pair matches when the stored value is the same per DelegateUtils.areSame or equal
        // per the stored value's equals; a present key with a different value gives false.
        return DelegateUtils.areSame(value, item.getValue()) || (value != null && value.equals(item.getValue()));
    }

    public void copyEntriesTo(KeyValuePair2<TKey, TValue>[] items, int i) {
        // Requires room for every entry from index i. With an array of length 5, i of 3 and 3
        // entries, only 2 slots remain, and the exception reports index 6.
        if (items.length - i < this.entries.size()) {
            throw new ArrayIndexOutOfBoundsException(i + this.entries.size());
        }
        int j = i;
        Iterator it = this.entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<TKey, TValue> pair = (Map.Entry) it.next();
            items[j] = new KeyValuePair2<>(pair.getKey(), pair.getValue());
            j++;
        }
    }

    public boolean removeEntry(KeyValuePair2<TKey, TValue> item) {
        if (!this.entries.containsKey(item.getKey())) {
            return false;
        }
        Object value = this.entries.get(item.getKey());
        // Returns false without removing anything when a non-null stored value neither matches nor
        // equals the pair's value.
        if (!DelegateUtils.areSame(value, item.getValue()) && value != null && !value.equals(item.getValue())) {
            return false;
        }
        this.entries.remove(item.getKey());
        return true;
    }

    @Override
    public void addItem(Object key, Object value) {
        // The casts are unchecked under erasure, so a key or value of another type is stored here
        // without error.
        this.entries.put((TKey) key, (TValue) value);
    }

    @Override
    public boolean containsKey(Object key) {
        return this.entries.containsKey(key);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        if (!this.entries.containsKey(key)) {
            return false;
        }
        this.entries.remove(key);
        return true;
    }

    /**
     * ref_value acts as an out parameter: on success, slot 0 receives the value, which may be null
     * for a key mapped to null. On a miss the array is left untouched.
     */
    @Override
    public boolean tryGetValue(Object key, Object[] ref_value) {
        if (!this.entries.containsKey(key)) {
            return false;
        }
        ref_value[0] = this.entries.get(key);
        return true;
    }

    @Override
    public Object get_Item(Object key) {
        return this.entries.get(key);
    }

    public TValue getValue(TKey key) {
        return this.entries.get(key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        this.entries.put((TKey) key, (TValue) value);
    }

    @Override
    public ICollection2<TKey> getKeys() {
        return new ItemList(this.entries.keySet());
    }

    @Override
    public ICollection2<TValue> getValues() {
        return new ItemList(this.entries.values());
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntry((KeyValuePair2) item);
    }

    @Override
    public void copyToTArray(Object[] items, int i) {
        copyEntriesTo((KeyValuePair2[]) items, i);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair2) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair2) item);
    }

    /**
     * Iterates over a snapshot taken in the constructor; position starts at -1, so the first
     * hasNext moves it onto entry 0.
     */
    class KeyValueEnumerator<TKey, TValue> implements ChunkIterator {
        private int position = -1;
        private KeyValuePair2<TKey, TValue>[] items;

        public KeyValueEnumerator(HashMap<TKey, TValue> table) {
            this.items = new KeyValuePair2[table.size()];
            int j = 0;
            for (TKey key : table.keySet()) {
                this.items[j] = new KeyValuePair2<>(key, table.get(key));
                j++;
            }
        }

        /**
         * After dispose the array is gone, so a later hasNext throws NullPointerException.
         */
        @Override
        public void dispose() {
            if (this.items != null) {
                Arrays.fill(this.items, (Object) null);
                this.items = null;
            }
        }

        // Advances to the next entry; next() then returns the current one.
        @Override
        public boolean hasNext() {
            this.position++;
            return this.position < this.items.length;
        }

        /**
         * Valid only after hasNext has returned true; before that, position is -1 and the index is
         * out of range.
         */
        public KeyValuePair2<TKey, TValue> getCurrent() {
            return this.items[this.position];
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
