// Stand-in for an absent class of the bundled engine: the runtime's generic Dictionary, on the
// JDK's LinkedHashMap.
package com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A map from keys to values. Keys may not be null; reading a missing key throws.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class Dictionary<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Map<K, V> map = new LinkedHashMap<>();

    /**
     * Creates an empty dictionary.
     */
    public Dictionary() {
    }

    private static void checkKey(final Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
    }

    /**
     * Adds the pair.
     *
     * @throws ArgumentException when the key is already present
     */
    public void addItem(final K key, final V value) {
        checkKey(key);
        if (this.map.containsKey(key)) {
            throw new ArgumentException("An item with the same key has already been added.");
        }
        this.map.put(key, value);
    }

    /**
     * The value of the key.
     *
     * @throws NoSuchElementException when the key is missing
     */
    public V get_Item(final K key) {
        checkKey(key);
        if (!this.map.containsKey(key)) {
            throw new NoSuchElementException("The given key was not present in the dictionary.");
        }
        return this.map.get(key);
    }

    /**
     * Sets the value of the key, adding the key when it is missing.
     */
    public void set_Item(final K key, final V value) {
        checkKey(key);
        this.map.put(key, value);
    }

    /**
     * True when the key is present.
     */
    public boolean containsKey(final K key) {
        checkKey(key);
        return this.map.containsKey(key);
    }

    /**
     * Removes every pair.
     */
    public void clear() {
        this.map.clear();
    }

    /**
     * The number of pairs.
     */
    public int size() {
        return this.map.size();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return this.map.entrySet().iterator();
    }
}
