/*
 * Maps int keys to objects using two parallel arrays kept sorted by key and searched with
 * IntBinarySearch. Insertions shift later entries to the right and grow the arrays when full.
 * keyAt and valueAt read by position in key order.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class SparseArray {
    /**
     * Only the first size slots of keys and values hold entries, and the keys there are strictly
     * ascending; both arrays are always replaced together at the same length.
     */
    private int[] keys = new int[16];
    private Object[] values = new Object[16];
    private int size;

    /**
     * put rejects a key that is already present, whereas set replaces that key's value.
     */
    public void put(int key, Object value) {
        int index = IntBinarySearch.binarySearch(keys, 0, size, key);
        if (index >= 0) {
            throw new ArgumentException2("duplicate");
        }
        // For a missing key the search returns the complement of its insertion point, so ~index
        // recovers it: with keys 2, 5, 9 and key 7 the search returns ~2, and the new entry goes
        // at position 2 with 9 moved to 3.
        insert(~index, key, value);
    }

    /**
     * Reallocates to exactly value slots, which may shrink the arrays as long as every entry fits;
     * a value below size throws. The last branch is reached only with value 0 and no entries, and
     * it restores 16 slots.
     */
    public void ensureCapacity(int value) {
        if (value == keys.length) return;
        if (value < size) {
            throw new ArgumentOutOfRangeException2("value");
        }
        if (value > 0) {
            int[] newKeys = new int[value];
            Object[] newValues = new Object[value];
            if (size > 0) {
                System.arraycopy(keys, 0, newKeys, 0, size);
                ArrayUtils2.copy(values, 0, newValues, 0, size);
            }
            keys = newKeys;
            values = newValues;
        } else {
            keys = new int[16];
            values = new Object[16];
        }
    }

    public int size() {
        return size;
    }

    /**
     * Drops all entries and any enlarged arrays, going back to 16 slots.
     */
    public void clear() {
        size = 0;
        keys = new int[16];
        values = new Object[16];
    }

    private void grow(int value) {
        // Doubles the capacity, or uses 16 for empty arrays, and takes value instead when doubling
        // falls short.
        int newCapacity = keys.length == 0 ? 16 : keys.length * 2;
        if (newCapacity < value) {
            newCapacity = value;
        }
        ensureCapacity(newCapacity);
    }

    public Object valueAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArgumentOutOfRangeException2("index");
        }
        return values[index];
    }

    public int keyAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArgumentOutOfRangeException2("index");
        }
        return keys[index];
    }

    /**
     * A missing key and a key stored with null both give null; indexOfKey tells them apart.
     */
    public Object get(int key) {
        int index = indexOfKey(key);
        return (index >= 0) ? values[index] : null;
    }

    public void set(int key, Object value) {
        int index = IntBinarySearch.binarySearch(keys, 0, size, key);
        if (index >= 0) {
            values[index] = value;
        } else {
            insert(~index, key, value);
        }
    }

    public int indexOfKey(int key) {
        int index = IntBinarySearch.binarySearch(keys, 0, size, key);
        return (index >= 0) ? index : -1;
    }

    /**
     * Grows before shifting so that position size is valid. Entries from index onward move one
     * place right, which keeps the keys sorted.
     */
    private void insert(int index, int key, Object value) {
        if (size == keys.length) grow(size + 1);
        if (index < size) {
            System.arraycopy(keys, index, keys, index + 1, size - index);
            System.arraycopy(values, index, values, index + 1, size - index);
        }
        keys[index] = key;
        values[index] = value;
        size++;
    }
}
