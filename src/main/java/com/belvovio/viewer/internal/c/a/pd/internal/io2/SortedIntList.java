/*
 * Maps int keys to object values in two parallel arrays, with the keys kept ascending in the first
 * count slots so that lookups can use binary search. Inserts and removals shift the tail of both
 * arrays together, and capacity doubles when an insert finds the arrays full.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class SortedIntList implements Cloneable {
    private static final int DEFAULT_CAPACITY = 0x10;
    private int[] keys;
    private Object[] values;
    private int count;

    public SortedIntList() {
        this.keys = new int[DEFAULT_CAPACITY];
        this.values = new Object[DEFAULT_CAPACITY];
    }

    public SortedIntList(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new ArgumentOutOfRangeException2("initialCapacity");
        }
        this.keys = new int[initialCapacity];
        this.values = new Object[initialCapacity];
    }

    public void add(int key, Object value) {
        // A negative search result is the complement of the insertion point. With keys [2, 5, 9],
        // adding 7 yields ~2, so insertAt places it at index 2. An existing key is rejected here,
        // while put overwrites it.
        final int i = ArraySearch.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            throw new ArgumentException3("duplicate");
        }
        insertAt(~i, key, value);
    }

    public int getCapacity() {
        return keys.length;
    }

    public void setCapacity(int value) {
        if (value != keys.length) {
            if (value < count) {
                throw new ArgumentOutOfRangeException2("value");
            }
            // A requested capacity of zero does not produce empty arrays; it falls back to the
            // default of 16, so trimToSize on an empty list can leave 16 slots.
            if (value > 0) {
                int[] newKeys = new int[value];
                Object[] newValues = new Object[value];
                if (count > 0) {
                    ArrayUtil.copy(ArrayUtil.wrap(keys), 0, ArrayUtil.wrap(newKeys), 0, count);
                    ArrayUtil.copy(ArrayUtil.wrap((Object) values), 0, ArrayUtil.wrap((Object) newValues), 0, count);
                }
                keys = newKeys;
                values = newValues;
            } else {
                keys = new int[DEFAULT_CAPACITY];
                values = new Object[DEFAULT_CAPACITY];
            }
        }
    }

    public int getCount() {
        return count;
    }

    public void clear() {
        this.count = 0;
        this.keys = new int[DEFAULT_CAPACITY];
        this.values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * The result has the same class and capacity but starts empty with fresh arrays; no entries
     * are carried over.
     */
    public SortedIntList copy() {
        SortedIntList result = (SortedIntList) cloneObject();
        result.count = 0;
        result.keys = new int[keys.length];
        result.values = new Object[values.length];
        return result;
    }

    public boolean containsKey(int value) {
        return indexOfKey(value) >= 0;

    }

    public boolean isKeyPresent(int key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    private void ensureCapacity(int min) {
        // A full list of 16 grows to 32, and a zero-length array grows to 16; min is used only
        // when it is larger.
        int num = keys.length == 0 ? DEFAULT_CAPACITY : keys.length * 2;
        if (num < min) {
            num = min;
        }
        setCapacity(num);
    }

    public Object getValueAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException2("index");
        }
        return values[index];
    }

    public int getKeyAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException2("index");
        }
        return keys[index];
    }

    public Object get(int key) {
        int i = indexOfKey(key);
        // Null means either that the key is absent or that it maps to a null value; use
        // containsKey to tell the two apart.
        return i >= 0 ? values[i] : null;
    }

    public void put(int key, Object value) {
        final int i = ArraySearch.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            insertAt(~i, key, value);
        }
    }

    public int indexOfKey(int key) {
        int i = ArraySearch.binarySearch(keys, 0, count, key);
        return i >= 0 ? i : -1;
    }

    public int indexOfValue(Object value) {
        // Only the used slots are scanned in order, so the cleared slots past count never match.
        return ArrayUtil.indexOf(values, value, 0, count);
    }

    private void insertAt(int index, int key, Object value) {
        if (count == keys.length) {
            ensureCapacity(count + 1);
        }
        // When the index is not at the end, the tail moves one slot to the right to open the gap.
        // Growing first guarantees there is room for it.
        if (index < count) {
            ArrayUtil.copy(ArrayUtil.wrap(keys), index, ArrayUtil.wrap(keys), index + 1, count - index);
            ArrayUtil.copy(ArrayUtil.wrap((Object) values), index, ArrayUtil.wrap((Object) values), index + 1, count - index);
        }
        keys[index] = key;
        values[index] = value;
        count++;
    }

    public void removeAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException2("index");
        }
        count--;
        if (index < count) {
            ArrayUtil.copy(ArrayUtil.wrap(keys), index + 1, ArrayUtil.wrap(keys), index, count - index);
            ArrayUtil.copy(ArrayUtil.wrap((Object) values), index + 1, ArrayUtil.wrap((Object) values), index, count - index);
        }
        // The vacated last slot is cleared so the array keeps no reference to the removed value.
        keys[count] = 0;
        values[count] = null;
    }

    public void remove(int key) {
        final int i = indexOfKey(key);
        // An absent key is ignored without error.
        if (i >= 0) {
            removeAt(i);
        }
    }

    public void setValueAt(int index, Object value) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException2("index");
        }
        values[index] = value;
    }

    public void trimToSize() {
        setCapacity(count);
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
