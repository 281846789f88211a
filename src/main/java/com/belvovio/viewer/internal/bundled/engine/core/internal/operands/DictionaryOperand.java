package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dictionary operand.
 */
public class DictionaryOperand extends OperandBase implements Iterable<Map.Entry<Object, Object>> {

    protected final HashMap<Object, Object> entries;

    /**
     * Initializes an instance of the DictionaryOperand class.
     */
    public DictionaryOperand() {
        this(new HashMap<Object, Object>());
    }

    /**
     * Initializes an instance of the DictionaryOperand class.
     *
     * @param dictionary The dictionary.
     */
    public DictionaryOperand(DictionaryOperand dictionary) {
        // The source's map is shared, not duplicated, so a put on either dictionary shows in both.
        // Use copy() for an independent map.
        this(dictionary.entries);
    }

    /**
     * Initializes an instance of the DictionaryOperand class.
     *
     * @param entries Dictionary entries map.
     */
    protected DictionaryOperand(HashMap<Object, Object> entries) {
        // The given map is stored as is. Later changes made through it are visible here.
        this.entries = entries;
    }

    /**
     * Gets the number of items in dictionary.
     *
     * @return Returns number of items in dictionary.
     */
    public final int size() {
        return entries.size();
    }

    /**
     * Gets value by key.
     *
     * @param key Key.
     * @return Returns value if key is found, otherwise - null.
     */
    public Object get(Object key) {
        // Returns null both for a missing key and for a key mapped to null. Use tryGet or
        // containsKey to tell them apart.
        return entries.get(key);
    }

    /**
     * Sets value by key.
     *
     * @param key   Key.
     * @param value Value.
     */
    public void put(Object key, Object value) {
        // There is no null check here, so HashMap stores a null key or a null value.
        entries.put(key, value);
    }

    /**
     * Checks if key exists.
     *
     * @param key Key.
     * @return Returns true if key has been found, otherwise - false.
     */
    public final boolean containsKey(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        return entries.containsKey(key);
    }

    /**
     * Puts new entry.
     *
     * @param key   Key.
     * @param value Value.
     */
    public final void putNonNull(Object key, Object value) {
        // Only the key is checked; a null value is still stored.
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        entries.put(key, value);
    }

    /**
     * Removes entry.
     *
     * @param key Key.
     * @return Always returns true.
     */
    public final boolean remove(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // Returns true even if the key was absent.
        entries.remove(key);
        return true;
    }

    /**
     * Tries to get value by key.
     *
     * @param key   Key.
     * @param value Value.
     * @return If key is found, method returns true, value contains key entry value.
     * Otherwise, method returns false, value is set to null.
     */
    public boolean tryGet(Object key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // value must have at least one element. A key mapped to null returns true with value[0]
        // null; a missing key returns false.
        if (!entries.containsKey(key)) {
            value[0] = null;
            return false;
        }

        value[0] = entries.get(key);
        return true;
    }

    /**
     * Tries to get value by key. In case if entry is not found returns default value.
     *
     * @param key          Key.
     * @param defaultValue The default value.
     * @param <T>          Entry value type.
     * @return Returns value, or default value if key has not been mapped.
     */
    public final <T> T getOrDefault(Object key, T defaultValue) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        if (!entries.containsKey(key)) {
            return defaultValue;
        }

        // The cast is unchecked. If T is wrong, the ClassCastException appears at the caller's use
        // of the result, not here.
        return (T) entries.get(key);
    }

    public final String getString(Object key) {
        // Returns null for a missing key or a null value; otherwise the value's toString().
        Object value = getOrDefault(key, null);
        return value == null ? null : value.toString();
    }

    /**
     * Copies keys and values from the PostScript dictionary to destination PostScript dictionary.
     *
     * @param destination Destination PostScript dictionary.
     */
    public final void copyTo(DictionaryOperand destination) {
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }

        // Keys already in the destination are overwritten. Keys found only in the destination are
        // kept.
        for (Map.Entry<Object, Object> entry : entries.entrySet()) {
            destination.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Visits each key and value from the PostScript dictionary.
     *
     * @param visitEntry Visits each entry.
     */
    public final void forEachEntry(Action2<Object, Object> visitEntry) {
        if (visitEntry == null) {
            throw new ArgumentNullException("visitEntry");
        }

        // The loop runs over a snapshot of the keys, so the callback may put or remove entries
        // without a ConcurrentModificationException. A key removed mid-loop reads as null and is
        // skipped, as are null values.
        for (Object key : new ArrayList<Object>(entries.keySet())) {
            Object value = entries.get(key);
            if (value != null) {
                visitEntry.invoke(key, value);
            }
        }
    }

    /**
     * Creates copy of the dictionary.
     *
     * @return Returns copy of dictionary.
     */
    @Override
    public PsOperand copy() {
        // This is a shallow copy: the map is new, but the keys and values are the same objects.
        return new DictionaryOperand(new HashMap<Object, Object>(entries));
    }

    /**
     * Clears dictionary.
     */
    public final void clear() {
        entries.clear();
    }

    @Override
    public final Iterator<Map.Entry<Object, Object>> iterator() {
        // The iterator runs over the live map. Changing the dictionary during iteration makes
        // HashMap throw ConcurrentModificationException.
        return entries.entrySet().iterator();
    }
}
