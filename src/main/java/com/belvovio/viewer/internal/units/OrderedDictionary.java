/*
 * Keeps key-value pairs in insertion order while also giving keyed lookup. The entries list holds
 * the pairs in order, and indexByKey maps each key to its position in that list. Every lookup goes
 * from key to position to pair, so each change must keep the two structures in step. Appends
 * record the new last position; removals shift later pairs, after which rebuildIndex rewrites
 * every position. Null keys are rejected with ArgumentNullException3.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.core.engine.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.system.exceptions.KeyNotFoundException;
import com.belvovio.viewer.internal.core.engine.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

import java.util.Iterator;
import java.util.Objects;

public class OrderedDictionary<TKey, TValue> implements ICollectionWrapper {
    private Class<TKey> keyClass;
    private Class<TValue> valueClass;
    /**
     * Pairs in insertion order; this list is the source of order for iteration and getValues.
     */
    private final ItemList<KeyValuePair2<TKey, TValue>> entries;
    /**
     * Holds exactly one position per pair, and that position must point at a pair with the same
     * key.
     */
    private final Dictionary2<TKey, Integer> indexByKey;

    public OrderedDictionary(Class<TKey> keyClass, Class<TValue> valueClass) {
        this(keyClass, valueClass, null, null);
    }

    /**
     * Starts from the other dictionary's pairs and positions when one is given, otherwise empty.
     * The comparer goes only to the index dictionary, which handles every key lookup.
     */
    public OrderedDictionary(Class<TKey> keyClass, Class<TValue> valueClass,
                             OrderedDictionary<TKey, TValue> orderedDictionary, Comparer3<TKey> comparer) {
        this.keyClass = keyClass;
        this.valueClass = valueClass;

        this.entries = orderedDictionary != null ? new ItemList<KeyValuePair2<TKey, TValue>>(orderedDictionary.entries)
                : new ItemList<KeyValuePair2<TKey, TValue>>();
        this.indexByKey = orderedDictionary != null ? new Dictionary2<TKey, Integer>(orderedDictionary.indexByKey,
                comparer) : new Dictionary2<TKey, Integer>(comparer);
    }

    /**
     * A duplicate key is rejected with ArgumentException2 before either structure changes. The new
     * pair's position is recorded as size minus one, so the third pair added gets position 2.
     */
    @Override
    public final void addItem(Object key, Object value) {
        checkKey(key);

        if (this.containsKey(key)) {
            throw new ArgumentException2("An element with the same key already exists");
        }

        this.entries.addItem(new KeyValuePair2<>(key, value));
        this.indexByKey.addItem(key, this.entries.size() - 1);
    }

    public final void addPair(KeyValuePair2<TKey, TValue> pair) {
        this.addItem(pair.getKey(), pair.getValue());
    }

    @Override
    public final Object get_Item(Object key) {
        checkKey(key);

        // The one-element array is the out parameter that tryGetValue fills with the position.
        Integer[] index = new Integer[]{0};
        boolean tryReturn = this.indexByKey.tryGetValue(key, index);
        int entryIndex = index[0];

        // A missing key throws KeyNotFoundException, whereas tryGetValue reports a miss by its
        // return value.
        if (tryReturn) {
            KeyValuePair2<TKey, TValue> entry = this.entries.get_Item(entryIndex);
            return entry.getValue();
        } else {
            throw new KeyNotFoundException(StringUtil.format("The \'{0}\' was not found", key));
        }
    }

    @Override
    public final void set_Item(Object key, Object value) {
        checkKey(key);

        Integer[] index = new Integer[]{0};
        boolean tryReturn = this.indexByKey.tryGetValue(key, index);
        int entryIndex = index[0];

        // An existing key is replaced in place and keeps its position; a new key is appended.
        // Example: with a, b, c, setting b keeps the order a, b, c, while setting d gives a, b, c,
        // d.
        if (tryReturn) {
            this.entries.set_Item(entryIndex, new KeyValuePair2<>(key, value));
        } else {
            this.entries.addItem(new KeyValuePair2<>(key, value));
            this.indexByKey.addItem(key, this.entries.size() - 1);
        }
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        checkKey(key);

        Integer[] index = new Integer[]{0};
        boolean tryReturn = this.indexByKey.tryGetValue(key, index);
        int entryIndex = index[0];

        if (tryReturn) {
            KeyValuePair2<TKey, TValue> entry = this.entries.get_Item(entryIndex);
            value[0] = entry.getValue();
            return true;
        } else {
            // A stored value can equal this default, so callers must check the return value to
            // tell a miss from a hit.
            value[0] = TypeUtil.defaultValue(this.valueClass);
            return false;
        }
    }

    public final boolean containsPair(KeyValuePair2<TKey, TValue> pair) {
        // Scans the entry list rather than the index, so the match depends on KeyValuePair2
        // equality and takes time linear in size.
        return this.entries.containsItem(pair.copy());
    }

    @Override
    public final boolean containsKey(Object key) {
        checkKey(key);
        return this.indexByKey.containsKey(key);
    }

    @Override
    public final void clear() {
        this.entries.clear();
        this.indexByKey.clear();
    }

    public final boolean removePair(KeyValuePair2<TKey, TValue> keyValuePair) {
        Integer[] index = new Integer[]{0};

        // Removes only when the key is present and the stored value matches by Objects.equals,
        // which treats two nulls as equal.
        boolean containsKeyResult = this.indexByKey.tryGetValue(keyValuePair.getKey(), index)
                && Objects.equals(this.entries.get_Item(index[0]).getValue(), keyValuePair.getValue());
        int entryIndex = index[0];
        if (containsKeyResult) {
            // removeAt shifts every later pair down one place, leaving their stored positions
            // stale. The key is dropped from the index before rebuildIndex runs, so that its size
            // check holds. Example: removing a from a, b, c rewrites b and c to positions 0 and 1.
            this.entries.removeAt(entryIndex);
            this.indexByKey.removeItemByKey(keyValuePair.getKey());

            this.rebuildIndex();
            return true;
        }

        return false;
    }

    @Override
    public final boolean removeItemByKey(Object key) {
        checkKey(key);

        Integer[] index = new Integer[]{0};
        boolean tryReturn = this.indexByKey.tryGetValue(key, index);
        int entryIndex = index[0];

        if (tryReturn) {
            this.entries.removeAt(entryIndex);
            this.indexByKey.removeItemByKey(key);

            this.rebuildIndex();
            return true;
        }

        return false;
    }

    @Override
    public final KeyCollection<TKey> getKeys() {
        // Keys come from the index dictionary, not the ordered list, so their order is whatever
        // Dictionary2 yields.
        return this.indexByKey.getKeyCollection();
    }

    @Override
    public final KeyCollection<TValue> getValues() {
        // Builds a new array in insertion order on each call, so later changes to the dictionary
        // do not alter the returned values.
        Object[] values = new Object[this.entries.size()];

        for (int i = 0; i < this.entries.size(); i++) {
            KeyValuePair2<TKey, TValue> pair = this.entries.get_Item(i);
            values[i] = pair.getValue();
        }

        return SystemArray.toGenericList((Object[]) values);
    }

    private void rebuildIndex() {
        // Callers must already have removed the key from the index so the sizes match. Each pair's
        // key is then reset to its current position, costing time linear in size per removal.
        Diagnostics.assertTrue(this.entries.size() == this.indexByKey.size());

        for (int i = 0; i < this.entries.size(); i++) {
            KeyValuePair2<TKey, TValue> pair = this.entries.get_Item(i);

            this.indexByKey.set_Item(pair.getKey(), i);
        }
    }

    private static <TKey> void checkKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException3("Key cannot be null");
        }
    }

    @Override
    public final EntryCollection<KeyValuePair2<TKey, TValue>> getEnumerator() {
        // Iterates the entry list, so pairs come out in insertion order.
        return this.entries.getListEnumerator();
    }

    public final void copyPairs(KeyValuePair2<TKey, TValue>[] array, int arrayIndex) {
        // Always throws NotSupportedException2, so copyToTArray does too.
        throw new NotSupportedException2();
    }

    @Override
    public final int size() {
        return this.entries.size();
    }

    @Override
    public boolean removeItem(Object item) {
        // An item that is not a pair fails the cast with ClassCastException. Removal needs both
        // key and value to match.
        KeyValuePair2<TKey, TValue> keyValuePair = (KeyValuePair2<TKey, TValue>) item;
        return this.removePair(keyValuePair);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        this.copyPairs((KeyValuePair2<TKey, TValue>[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        KeyValuePair2<TKey, TValue> keyValuePair = (KeyValuePair2<TKey, TValue>) item;
        return this.containsPair(keyValuePair);
    }

    @Override
    public void addItem(Object item) {
        // Goes through addItem, so a duplicate key throws ArgumentException2.
        KeyValuePair2<TKey, TValue> keyValuePair = (KeyValuePair2<TKey, TValue>) item;
        this.addPair(keyValuePair);
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
