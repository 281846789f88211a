/*
 * A map over Dictionary2 whose get returns a fixed default value for keys it does not hold; that
 * default stays null unless the one-argument constructor sets it.
 */
package com.belvovio.viewer.internal.maps;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class DefaultingMap<TKey, T> {

    private Dictionary2<TKey, T> entries;
    private T defaultValue;

    /**
     * Prepares a new instance of this class.
     */
    public DefaultingMap() {
        entries = new Dictionary2<TKey, T>();
    }

    /**
     * Prepares a new instance of this class.
     */
    public DefaultingMap(T defaultValue) {
        entries = new Dictionary2<TKey, T>();
        this.defaultValue = defaultValue;
    }

    /**
     * containsKey is checked first, so an existing key is overwritten through set_Item and only a
     * new key goes through addItem.
     */
    public void put(TKey key, T value) {
        if (entries.containsKey(key))
            entries.set_Item(key, value);
        else
            entries.addItem(key, value);
    }

    public T get(TKey key) {
        if (entries.containsKey(key))
            return entries.get_Item(key);
        return defaultValue;
    }

    public boolean hasKey(TKey key) {
        return entries.containsKey(key);
    }

    public int size() {
        return entries.size();
    }

}
