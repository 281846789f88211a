/*
 * Maps int keys to objects in two parallel arrays kept sorted by key, so keys[i] always pairs with
 * values[i] for i below count. Binary search gives either an existing slot or, as a negative
 * result, the complement of the insertion point. add rejects a duplicate key and set overwrites
 * it, while both insert by shifting the tail right and growing capacity first. The index getters
 * therefore walk entries in ascending key order.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class SortedIntMap implements Cloneable {
    /**
     * Slots at count and beyond are spare capacity and are not searched.
     */
    private int[] keys = new int[16];
    private Object[] values = new Object[16];
    private int count;

    public void add(int key, Object value) {
        int index = BitSearch.binarySearch(keys, 0, count, key);
        if (index >= 0) {
            throw new ArgumentException("duplicate");
        }
        // For example, with keys {2, 5} adding 3 makes the search return ~1, and ~(~1) = 1 places
        // 3 between them.
        insertAt(~index, key, value);
    }

    public void setCapacity(int capacity) {
        if (capacity != keys.length) {
            // Reaching the else branch requires count to be 0, because a non-positive capacity
            // passes the check above only when count is 0, so the reset to 16 slots drops no
            // entries.
            if (capacity < count) {
                throw new ArgumentOutOfRangeException("value");
            }
            if (capacity > 0) {
                int[] newKeys = new int[capacity];
                Object[] newValues = new Object[capacity];
                if (count > 0) {
                    SystemArray.copyRange(SystemArray.wrapVector(keys), 0, SystemArray.wrapVector(newKeys), 0, count);
                    SystemArray.copyRange(SystemArray.wrapVector(values), 0, SystemArray.wrapVector(newValues), 0, count);
                }
                keys = newKeys;
                values = newValues;
            } else {
                keys = new int[16];
                values = new Object[16];
            }
        }
    }

    public int size() {
        return count;
    }

    private void grow(int minimum) {
        // Doubles the current size, for example a full 16-slot map grows to 32, unless minimum
        // asks for more.
        int newCapacity = keys.length == 0 ? 16 : keys.length * 2;
        if (newCapacity < minimum) newCapacity = minimum;
        setCapacity(newCapacity);
    }

    public Object getValue(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");
        return values[index];
    }

    public int getKey(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");
        return keys[index];
    }

    public void set(int key, Object value) {
        int index = BitSearch.binarySearch(keys, 0, count, key);
        if (index >= 0) {
            values[index] = value;
        } else {
            insertAt(~index, key, value);
        }
    }

    private void insertAt(int index, int key, Object value) {
        // Growing happens before the shift so that slot index+1 exists when the tail moves right.
        if (count == keys.length) {
            grow(count + 1);
        }

        if (index < count) {
            // For example, inserting at index 1 with count 3 moves entries 1..2 to 2..3, freeing
            // slot 1.
            SystemArray.copyRange(SystemArray.wrapVector(keys), index, SystemArray.wrapVector(keys), index + 1, count - index);
            SystemArray.copyRange(SystemArray.wrapVector(values), index, SystemArray.wrapVector(values), index + 1, count - index);
        }
        keys[index] = key;
        values[index] = value;
        ++count;
    }
}
