package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentOutOfRangeException2;

/**
 * Keys stay sorted ascending in keys[0..count), with each value at the same index as its key. The
 * binary searches in add and set rely on that order.
 */
public class SortedIntObjectMap implements Cloneable {

    private int[] keys = new int[16];
    private Object[] values = new Object[16];
    private int count;

    /**
     * Associates an object with a given key. Throws if the key is already in use.
     *
     * @param key    The key.
     * @param object The object.
     */
    public void add(int key, Object object) {
        int index = ArrayHelper2.binarySearch(this.keys, 0, this.count, key);
        if (index >= 0) throw new ArgumentException2("duplicate");
        // The search result is negative here, and ~index turns it into the position that keeps the
        // keys sorted. For example, inserting 7 into [3, 9] goes to index 1.
        insertAt(~index, key, object);
    }

    public void setCapacity(int value) {
        if (value != this.keys.length) {
             if (value < this.count) throw new ArgumentOutOfRangeException2("value");
             // Since value is never below count here, a value of zero or less can only be reached
             // with no entries. It resets to 16 slots rather than empty arrays.
             if (value > 0) {
                 int[] newKeys = new int[value];
                 Object[] newValues = new Object[value];
                 if (this.count > 0) {
                     BaseArray.copyArrayRange(BaseArray.wrap(this.keys), 0, BaseArray.wrap(newKeys), 0, this.count);
                     BaseArray.copyArrayRange(BaseArray.wrap(this.values), 0, BaseArray.wrap(newValues), 0, this.count);
                 }

                 this.keys = newKeys;
                 this.values = newValues;
             }
            else {
                 this.keys = new int[16];
                 this.values = new Object[16];
             }

         }
     }

    public int size() {
        return this.count;
    }

    private void grow(int min) {
        // Capacity doubles, so 16 becomes 32. It becomes min instead when min is larger.
        int newCapacity = this.keys.length == 0 ? 16 : this.keys.length * 2;
        if (newCapacity < min) newCapacity = min;
        this.setCapacity(newCapacity);
    }

    /**
     * Retrieves the value stored at a particular index.
     *
     * @param index  The index.
     * @return The value.
     */
    public Object getValue(int index) {
        // The index is a position in sorted key order, not a key.
        if (index < 0 || index >= this.count) throw new ArgumentOutOfRangeException2("index");
        return this.values[index];
    }

    /**
     * Retrieves the key stored at a particular index.
     *
     * @param index  The index.
     * @return The key.
     */
    public int getKey(int index) {
        if (index < 0 || index >= this.count) throw new ArgumentOutOfRangeException2("index");
        return this.keys[index];
    }

    /**
     * Associates an object with a given key. If the key is already in use, its value
     * is replaced by {@code object}.
     *
     * @param key    The key.
     * @param object The object.
     */
    public void set(int key, Object object) {
        int index = ArrayHelper2.binarySearch(this.keys, 0, this.count, key);
        if (index >= 0) {
            // An existing key keeps its slot, so only the value changes and the order is
            // unaffected.
            this.values[index] = object;
            return;
        }
        insertAt(~index, key, object);
    }

    private void insertAt(int index, int key, Object object) {
        // Growing must happen before the shift, or the last key would be copied past the end of
        // the array.
        if (this.count == this.keys.length) grow(this.count + 1);
        if (index < this.count) {
            // This shifts the tail right by one slot to open the position at index. grow has
            // already run, so slot count exists.
            BaseArray.copyArrayRange(BaseArray.wrap(this.keys), index, BaseArray.wrap(this.keys), index + 1, this.count - index);
            BaseArray.copyArrayRange(BaseArray.wrap(this.values), index, BaseArray.wrap(this.values), index + 1, this.count - index);
        }
        this.keys[index] = key;
        this.values[index] = object;
        this.count++;
    }
}
