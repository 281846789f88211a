/*
 * Implements Cache with two parallel lists, where the key at position i owns the value at position
 * i. put, remove, get and tryGet each lock on the keys list, find the key's position with
 * indexOfItem, then touch both lists at that position, which keeps the lists in step. count,
 * values and iterator read the lists without taking that lock. values hands out the value list
 * itself, and iterator rebuilds each pair from the key list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache4;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NamedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerators.CompositeEnumerable;

// Keeps keys and values in two parallel lists; the key's index locates its value.
class SynchronizedListCache implements Cache {

    public SynchronizedListCache() {
        keys = new GenericList<String>(5);
        values = new GenericList<NamedItem>(5);
    }

    /**
     * A key already present gets the new value in its place; a new key is appended.
     */
    @Override
    public NamedItem put(String key, NamedItem value) {
        synchronized (keys) {
            int index = keys.indexOfItem(key);
            if (index >= 0) {
                // Replacing in place leaves the key list unchanged, so no key appears twice.
                values.set_Item(index, value);
            } else {
                keys.addItem(key);
                values.addItem(value);
            }
        }
        return value;
    }

    @Override
    public void remove(String key) {
        synchronized (keys) {
            int index = keys.indexOfItem(key);
            if (index < 0) {
                return;
            }
            // Removing the same index from both lists keeps them aligned. For example, keys [a, b]
            // with values [x, y] become [b] and [y] after remove("a"), and b's value is still at
            // index 0.
            keys.removeAt(index);
            values.removeAt(index);
        }
    }

    @Override
    public NamedItem get(String key) {
        synchronized (keys) {
            int index = keys.indexOfItem(key);
            if (index < 0) {
                return null;
            }
            return values.get_Item(index);
        }
    }

    @Override
    public boolean tryGet(String key, NamedItem[] value) {
        synchronized (keys) {
            int index = keys.indexOfItem(key);
            if (index < 0) {
                // The slot is cleared on a miss, so the caller never reads a value left from an
                // earlier call.
                value[0] = null;
                return false;
            } else {
                value[0] = values.get_Item(index);
                return true;
            }
        }
    }

    @Override
    public int count() {
        // Reads the key count without the lock used by the other methods.
        return keys.size();
    }

    @Override
    public Enumerable<NamedItem> values() {
        // Returns the list itself, not a copy, so later puts and removes show through it.
        return this.values;
    }

    /**
     * Each key is mapped to its pair by looking up its index again. put keeps the keys unique, so
     * every key yields its own pair.
     */
    @Override
    public Enumerator<DictionaryEntry2<String, NamedItem>> iterator() {
        CompositeEnumerable<String, DictionaryEntry2<String, NamedItem>> items = new CompositeEnumerable<String, DictionaryEntry2<String, NamedItem>>();
        items.add(keys, new AsyncFunc1<String, DictionaryEntry2<String, NamedItem>>() {
            @Override
            public DictionaryEntry2<String, NamedItem> invoke(String key) {
                // Each key is searched for again, so a full pass makes n searches over up to n
                // keys each.
                int index = keys.indexOfItem(key);
                return new DictionaryEntry2<String, NamedItem>(keys.get_Item(index), values.get_Item(index));
            }
        });
        return items.iterator();
    }

    private IGenericList<String> keys;
    private IGenericList<NamedItem> values;
}
