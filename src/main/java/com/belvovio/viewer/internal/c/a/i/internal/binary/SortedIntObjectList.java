/*
 * Maps int keys to objects with two parallel arrays kept sorted by key over the first count slots,
 * so lookups are binary searches and index accessors see ascending keys. add and put both search,
 * and on a miss they pass the complement of the result to insertEntry as the insertion point.
 * insertEntry grows storage through ensureCapacity and setCapacity before shifting entries right,
 * and removeAt shifts them left and clears the freed slot.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Represents a collection of key/value pairs (integer-sorted) that can be individually accessed by key.
 */
public class SortedIntObjectList {
    private final static String INDEX_ARG_NAME = "index";
    /**
     * keys[0..count) is strictly ascending with no duplicates, values[i] belongs to keys[i], and
     * slots from count on are unused.
     */
    private int[] keys;
    private Object[] values;
    private int count;

    // Default initial capacity
    private final static int DEFAULT_CAPACITY = 16;

    /**
     * Initializes a new instance of the SortedIntObjectList class that is empty and has the default initial capacity.
     */
    public SortedIntObjectList() {
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Initializes a new instance of the SortedIntObjectList class that is empty and has the specified initial capacity.
     *
     * @param initialCapacity The number of elements that the new list can initially store.
     * @throws ArgumentOutOfRangeException value is less than 0.
     */
    public SortedIntObjectList(int initialCapacity) {
        // Negative capacity is rejected; zero gives empty arrays, which the first insert grows to
        // DEFAULT_CAPACITY.
        if (initialCapacity < 0) {
            throw new ArgumentOutOfRangeException("initialCapacity");
        }

        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }

    public void add(int key, Object value) {
        int i = ArrayUtil.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            throw new ArgumentException("duplicate");
        }

        // A negative search result is used as the complement of the insertion point: with keys [2,
        // 5, 9], key 7 yields ~2 and goes in at index 2.
        insertEntry(~i, key, value);
    }

    public int getCapacity() {
        return keys.length;
    }

    /**
     * Only a different length reallocates. Shrinking below count throws. A value of 0, allowed
     * only when the list is empty, resets to DEFAULT_CAPACITY rather than empty arrays, so
     * getCapacity then reports 16.
     */
    public void setCapacity(int value) {
        if (value != keys.length) {
            // value must not be less than count
            if (value < (count)) {
                throw new ArgumentOutOfRangeException("value");
            }
            if (value > 0) {
                int[] newKeys = new int[value];
                Object[] newValues = new Object[value];

                // Copies only the live prefix, so entry order and key/value pairing survive the
                // resize.
                if (count > 0) {
                    System.arraycopy(keys, 0, newKeys, 0, count);
                    Array2.copy(values, 0, newValues, 0, count);
                }
                keys = newKeys;
                values = newValues;
            } else {
                keys = new int[DEFAULT_CAPACITY];
                values = new Object[DEFAULT_CAPACITY];
            }
        }
    }

    public int size() {
        return count;
    }

    /**
     * Drops all entries and goes back to default-capacity arrays, releasing a larger backing
     * store.
     */
    public void clear() {
        this.count = 0;
        this.keys = new int[DEFAULT_CAPACITY];
        this.values = new Object[DEFAULT_CAPACITY];
    }

    public SortedIntObjectList copy() {
        SortedIntObjectList copy = new SortedIntObjectList(keys.length);
        return copy;
    }

    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsKeyAt(int index) {
        return indexOfKey(index) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    private void ensureCapacity(int min) {
        // Doubles the current length, or starts at DEFAULT_CAPACITY from empty arrays, but never
        // goes below min; 16 grows to 32.
        int newCapacity = keys.length == 0 ? DEFAULT_CAPACITY : (keys.length * 2);
        if (newCapacity < min) {
            newCapacity = min;
        }

        setCapacity(newCapacity);
    }

    public Object getValueAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException(INDEX_ARG_NAME);
        }

        return values[index];
    }

    public int getKeyAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException(INDEX_ARG_NAME);
        }
        return keys[index];
    }

    /**
     * Returns null both for a missing key and for a key stored with null; containsKey tells them
     * apart.
     */
    public Object get(int key) {
        int i = indexOfKey(key);
        return i >= 0 ? values[i] : null;
    }

    /**
     * Unlike add, an existing key has its value replaced instead of throwing.
     */
    public void put(int key, Object value) {
        int i = ArrayUtil.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            values[i] = value;
        } else {

            insertEntry(~i, key, value);
        }
    }

    /**
     * Any miss is normalised to -1, which hides the insertion point.
     */
    public int indexOfKey(int key) {
        int i = ArrayUtil.binarySearch(keys, 0, count, key);
        return i >= 0 ? i : -1;
    }

    public int indexOfValue(Object value) {
        return Array2.indexOf(values, value, 0, count);
    }

    /**
     * index must be the insertion point that keeps keys sorted. Inserting 7 at index 2 into [2, 5,
     * 9] moves 9 to index 3 and gives [2, 5, 7, 9].
     */
    private void insertEntry(int index, int key, Object value) {
        if (count == keys.length) {
            this.ensureCapacity(count + 1);
        }
        if (index < count) {
            System.arraycopy(keys, index, keys, index + 1, count - index);
            System.arraycopy(values, index, values, index + 1, count - index);
        }

        keys[index] = key;
        values[index] = value;
        count++;
    }

    /**
     * Removing index 1 from [2, 5, 9] shifts 9 down and gives [2, 9]; the old last slot is zeroed
     * and nulled so it keeps no stale reference.
     */
    public void removeAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException(INDEX_ARG_NAME);
        }
        count--;
        if (index < count) {
            System.arraycopy(keys, index + 1, keys, index, count - index);
            System.arraycopy(values, index + 1, values, index, count - index);
        }
        keys[count] = 0;
        values[count] = null;
    }

    public void remove(int key) {
        int i = indexOfKey(key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    /**
     * Replaces only the value; the key stays, so ordering is unaffected.
     */
    public void setValueAt(int index, Object value) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException(INDEX_ARG_NAME);
        }
        values[index] = value;
    }

    /**
     * On an empty list with non-zero capacity this takes the zero branch of setCapacity and ends
     * at DEFAULT_CAPACITY, not zero.
     */
    public void trimToSize() {
        setCapacity(count);
    }

    protected Object copyEntries() {
        SortedIntObjectList array = new SortedIntObjectList();
        array.count = this.count;
        array.keys = this.keys;
        array.values = this.values;
        return array;
    }
}
