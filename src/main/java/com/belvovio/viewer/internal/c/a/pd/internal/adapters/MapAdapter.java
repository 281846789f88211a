/*
 * Lets a Java Map stand in for a Dictionary2. Keyed calls go straight to the map. Key and value
 * views come back as CollectionAdapter wrappers over the map's own key set and values. The
 * entry-level calls take DictionaryEntry2 pairs: pairs flow out through EntryIterator, which
 * copies each map entry, and flow in through EntryAdapter, which unpacks one for put. The casts to
 * TKey and TValue are unchecked because of erasure, so a wrongly typed key or value is only caught
 * where it is later used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.adapters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

import java.util.Map;

public class MapAdapter<TKey, TValue> implements Dictionary2 {
    public MapAdapter(Map<TKey, TValue> map) {
        this.map = map;
    }

    @Override
    public void addItem(Object key, Object value) {
        // put replaces any existing value, so addItem overwrites a duplicate key instead of
        // refusing it.
        map.put((TKey)key, (TValue)value);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        // Returns true only when the removed value was non-null, so a key mapped to null is
        // removed yet reports false.
        return map.remove(key) != null;
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        // value needs at least one slot. A key stored with null counts as absent: v is null either
        // way, so the slot becomes null and the result is false.
        TValue v = map.get(key);
        value[0] = v == null ? null : v;
        return v != null;
    }

    @Override
    public Object get_Item(Object key) {
        return map.get(key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        map.put((TKey)key, (TValue)value);
    }

    @Override
    public ActiveBlock<TKey> getKeys() {
        // The key set is the map's live view, so removing a key through the adapter removes its
        // entry from the map.
        return new CollectionAdapter<TKey>(map.keySet());
    }

    @Override
    public ActiveBlock<TValue> getValues() {
        return new CollectionAdapter<TValue>(map.values());
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public void addEntry(DictionaryEntry2<TKey, TValue> entry) {
        // Unpacks the pair and puts its key and value. An existing key takes the new value.
        EntryAdapter<TKey, TValue> adapted = new EntryAdapter<TKey, TValue>(entry);
        map.put(adapted.getKey(), adapted.getValue());
    }

    @Override
    public void clear() {
        map.clear();
    }

    public boolean containsEntry(DictionaryEntry2<TKey, TValue> entry) {
        return map.entrySet().contains(entry);
    }

    public void copyEntries(DictionaryEntry2<TKey, TValue>[] entries, int index) {
        java.util.Iterator<DictionaryEntry2<TKey, TValue>> it = new EntryIterator<TKey, TValue>(map.entrySet().iterator());
        // Fills the array in the map's iteration order, from entries[index] on. For example, 2
        // entries with index 1 fill entries[1] and entries[2], so the array needs index + size()
        // slots.
        for (int i = index; it.hasNext(); i++) {
            entries[i] = it.next();
        }
    }

    public boolean removeEntry(DictionaryEntry2<TKey, TValue> entry) {
        return map.entrySet().remove(entry);
    }

    @Override
    public Enumerator<DictionaryEntry2<TKey, TValue>> iterator() {
        // Each call starts a new pass over the entry set, and EntryIterator copies every pair as
        // it goes.
        return new IteratorAdapter<DictionaryEntry2<TKey, TValue>>(new EntryIterator<TKey, TValue>(map.entrySet().iterator()));
    }

    @Override
    public boolean removeItem(Object pair) {
        // The Object-typed collection calls here and below cast to DictionaryEntry2 and forward to
        // the entry methods above.
        return removeEntry((DictionaryEntry2<TKey, TValue>)pair);
    }

    @Override
    public void copyToTArray(Object[] entries, int index) {
        copyEntries((DictionaryEntry2<TKey, TValue>[])entries, index);
    }

    @Override
    public boolean containsItem(Object pair) {
        return containsEntry((DictionaryEntry2<TKey, TValue>)pair);
    }

    @Override
    public void addItem(Object pair) {
        addEntry((DictionaryEntry2<TKey, TValue>)pair);
    }

    private Map<TKey, TValue> map;
}
