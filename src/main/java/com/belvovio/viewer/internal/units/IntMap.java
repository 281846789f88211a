/*
 * Maps int keys to object values using two parallel arrays kept in ascending key order, with count
 * marking how many slots are in use. Lookups binary-search the keys, and a negative search result
 * is the complement of the insertion point. put, insertUnique and the private insert use that
 * result to place new keys without resorting. Keys and values always move together, so slot i of
 * values belongs to slot i of keys.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.common.platform.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.platform.runtime.exceptions.ArgumentOutOfRangeException2;

// Map from int keys to object values, kept sorted by key.
public class IntMap implements Cloneable {

    private int[] keys;
    private Object[] values;
    private int count;

    public IntMap() {

        this.keys = new int[16];
        this.values = new Object[16];
    }

    /**
     * Unlike put, an existing key throws ArgumentException2 instead of overwriting the old value.
     */
    public final void insertUnique(int key, Object value) {
        int index = ArrayUtils.binarySearch(this.keys, 0, this.count, key);
        if (index >= 0) {
            throw new ArgumentException2("duplicate");
        } else {
            insert(~index, key, value);
        }

    }

    /**
     * Both arrays are resized together so key and value slots stay paired. A value below count
     * throws, and a value of zero or less, reachable only when the map is empty, resets both
     * arrays to 16 slots.
     */
    public final void setCapacity(int value) {
        if (value != this.keys.length) {
            if (value < this.count) {
                throw new ArgumentOutOfRangeException2("value");
            } else {
                if (value > 0) {
                    int[] newKeysList = new int[value];
                    Object[] newValuesList = new Object[value];
                    if (this.count > 0) {
                        SystemArray.copy(SystemArray.wrap(this.keys), 0, SystemArray.wrap(newKeysList), 0, this.count);
                        SystemArray.copy(SystemArray.wrap(this.values), 0, SystemArray.wrap(newValuesList), 0, this.count);
                    }

                    this.keys = newKeysList;
                    this.values = newValuesList;
                } else {
                    this.keys = new int[16];
                    this.values = new Object[16];
                }

            }
        }
    }

    public final int size() {
        return this.count;
    }

    public final boolean containsKey(int key) {
        return this.indexOfKey(key) >= 0;
    }

    private void ensureCapacity(int min) {
        // There is no check that the array is already large enough, because insert calls this only
        // when count equals the array length.
        int num = this.keys.length == 0 ? 16 : this.keys.length * 2;
        if (num < min) {
            num = min;
        }

        this.setCapacity(num);
    }

    public final Object getValueAt(int index) {
        if (index >= 0 && index < this.count) {
            return this.values[index];
        } else {
            throw new ArgumentOutOfRangeException2("index");
        }
    }

    public final int getKeyAt(int index) {
        if (index >= 0 && index < this.count) {
            return this.keys[index];
        } else {
            throw new ArgumentOutOfRangeException2("index");
        }
    }

    public final Object getValue(int key) {
        int index = this.indexOfKey(key);
        return index >= 0 ? this.values[index] : null;
    }

    /**
     * Replaces the value for an existing key, or inserts at the complemented search result. For
     * example, with keys [2,5,9] and key 7 the search gives -3, and ~-3 is 2, so 7 goes at index 2
     * and the keys become [2,5,7,9].
     */
    public final void put(int key, Object value) {
        int index = ArrayUtils.binarySearch(this.keys, 0, this.count, key);
        if (index >= 0) {
            this.values[index] = value;
        } else {
            this.insert(~index, key, value);
        }

    }

    public final int indexOfKey(int key) {
        int index = ArrayUtils.binarySearch(this.keys, 0, this.count, key);
        // Any negative search result becomes -1, so the insertion point is not exposed.
        return index >= 0 ? index : -1;
    }

    public final int indexOfValue(Object value) {
        // This is a linear scan over the first count values only, in index order, which is also
        // key order.
        return SystemArray.indexOfRange(this.values, value, 0, this.count);
    }

    private void insert(int index, int key, Object value) {
        if (this.count == this.keys.length) {
            this.ensureCapacity(this.count + 1);
        }

        // The tail from index onward is moved one slot right in both arrays before writing, which
        // keeps keys sorted. Nothing is moved when appending at count.
        if (index < this.count) {
            SystemArray.copy(SystemArray.wrap(this.keys), index, SystemArray.wrap(this.keys), index + 1, this.count - index);
            SystemArray.copy(SystemArray.wrap(this.values), index, SystemArray.wrap(this.values), index + 1, this.count - index);
        }

        this.keys[index] = key;
        this.values[index] = value;
        ++this.count;
    }
}
