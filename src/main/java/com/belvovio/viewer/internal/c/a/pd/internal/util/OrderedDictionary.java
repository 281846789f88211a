package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

/**
 * Dictionary which maintains order of the elements in the order of addition.
 */
public class OrderedDictionary<TKey, TValue> extends Dictionary3<TKey, TValue> {
    /**
     * Creates ordered dictionary with unspecified initial capacity.
     */
    public OrderedDictionary() {
        super();
    }

    /**
     * Creates ordered dictionary with specific initial capacity
     */
    public OrderedDictionary(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Gets the value associated with the specified key.
     */
    public TValue getValue(TKey key) {
        return super.get_Item(key);
    }

    /**
     * Sets the value associated with the specified key.
     */
    @Override
    public void set_Item(TKey key, TValue value) {
        if (!this.containsKey(key)) {
            // Only new keys are appended, so overwriting a key keeps its original position.
            this.keys.addItem(key);
        }

        super.set_Item(key, value);
    }

    /**
     * This list must mirror the base dictionary's keys. Every add and remove updates both.
     */
    private GenericList<TKey> keys = new GenericList<TKey>();

    /**
     * Gets list of keys in order of their addition.
     */
    public IGenericList<TKey> getKeys() {
        // The live list is returned, not a copy.
        return this.keys;
    }

    /**
     * Adds an element with the provided key and value, or replaces the value of an existing key.
     */
    @Override
    public void addItem(TKey key, TValue value) {
        // Routing through set_Item means an existing key gets its value replaced and keeps its
        // position.
        set_Item(key, value);
    }

    public void setEntry(DictionaryEntry2<TKey, TValue> entry) {
        this.set_Item(entry.getKey(), entry.getValue());
    }

    /**
     * Removes all keys and values from the dictionary.
     */
    @Override
    public void clear() {
        keys.clear();

        super.clear();
    }

    /**
     * Removes the value with the specified key from the dictionary.
     */
    @Override
    public boolean removeItemByKey(TKey key) {
        // The order list changes only when the base removal succeeded, so removing a missing key
        // leaves it untouched.
        if (!super.removeItemByKey(key)) {
            return false;
        }

        this.keys.removeItem(key);

        return true;
    }

    public boolean removeEntry(DictionaryEntry2<TKey, TValue> entry) {
        // Only the key is used; the entry's value is not compared.
        return this.removeItemByKey(entry.getKey());
    }

}
