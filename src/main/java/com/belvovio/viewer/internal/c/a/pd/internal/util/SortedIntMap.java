package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * Represents a collection of key/value pairs of a set key type and a set value type sorted in ascending order by key.
 */
public class SortedIntMap implements Cloneable {
    /**
     * Keys stay sorted ascending in keys[0..count), with values at matching indexes. Slots from
     * count onward hold 0 or null.
     */
    private static final int DEFAULT_CAPACITY = 16;
    /// <summary>
    /// All the keys in this map.
    /// </summary>
    private int[] keys;
    /// <summary>
    /// All the values in this map.
    /// </summary>
    private Object[] values;
    /**
     * Current count of elements in this map.
     */
    private int count;

    /**
     * Initializes a new instance of the SortedIntMap class that is empty and has the default initial capacity.
     */
    public SortedIntMap() {
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Initializes a new instance of the SortedIntMap class that is empty and has the specified initial capacity.
     *
     * @param initialCapacity The initial number of elements that the SortedIntMap can contain.
     */
    public SortedIntMap(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new ArgumentOutOfRangeException2("initialCapacity");
        }

        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }

    /**
     * Adds an element with the specified key and value into the SortedIntMap.
     *
     * @param key   The key of the element to add.
     * @param value The value of the element to add.
     */
    public void add(int key, Object value) {
        // Only the first count slots are searched. A miss returns the complement of the insertion
        // point: -3 means insert at 2.
        int i = ArrayUtils.binarySearch(this.keys, 0, count, key);

        if (i >= 0) {
            // add rejects duplicates. setValue replaces instead.
            throw new ArgumentException3("duplicate");
        }

        this.insertAt(~i, key, value);
    }

    /**
     * Returns key capacity of this map.
     *
     * @return key capacity of this map.
     */
    public int getCapacity() {
        return this.keys.length;
    }

    /**
     * Sets the number of elements that the SortedIntMap can contain.
     *
     * @param value The number of elements that the SortedIntMap can contain.
     */
    public void setCapacity(int value) {
        if (value != this.keys.length) {
            // Capacity can never drop below the live element count.
            if (value < count) {
                throw new ArgumentOutOfRangeException2("value");
            }

            if (value > 0) {
                int[] ks = new int[value];
                Object[] vs = new Object[value];

                // Only live slots are copied. The new arrays' tails start as 0 and null.
                if (count > 0) {
                    ArrayUtil.copy(ArrayUtil.wrap(this.keys), 0, ArrayUtil.wrap(ks), 0, count);
                    ArrayUtil.copy(ArrayUtil.wrap((Object) this.values), 0, ArrayUtil.wrap((Object) vs), 0, count);
                }

                this.keys = ks;
                this.values = vs;
            } else {
                // Value 0 is only possible when the map is empty. In that case capacity resets to
                // 16, so trimToSize on an empty map leaves 16.
                this.keys = new int[DEFAULT_CAPACITY];
                this.values = new Object[DEFAULT_CAPACITY];
            }
        }
    }

    /**
     * Returns the number of key/value pairs contained in this map.
     *
     * @return The number of key/value pairs.
     */
    public int getCount() {
        return count;
    }

    /**
     * Removes all elements from this map.
     */
    public void clear() {
        count = 0;
        // Clearing discards any grown arrays and returns to the default capacity.
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Creates new empty sorted int map based on this one.
     *
     * @return Empty copy of current sorted int map with the same capacity.
     */
    public SortedIntMap copyEmpty() {
        // The clone is shallow and shares this map's arrays, so fresh arrays of the same length
        // are assigned before it is returned.
        SortedIntMap m = (SortedIntMap) this.cloneObject();

        m.count = 0;
        m.keys = new int[this.keys.length];
        m.values = new Object[this.values.length];

        return m;
    }

    /**
     * Determines whether the SortedIntMap contains a specific key.
     *
     * @param key The key to locate in the SortedIntMap.
     * @return True if the SortedIntMap contains an element with key otherwise, false.
     */
    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    /**
     * Determines whether the SortedIntMap contains a specific key.
     *
     * @param key The key to locate in the SortedIntMap.
     * @return True if the SortedIntMap contains an element with key otherwise, false.
     */
    public boolean hasKey(int key) {
        return indexOfKey(key) >= 0;
    }

    /**
     * Determines whether the SortedIntMap contains a specific value.
     *
     * @param value The value to locate in the SortedIntMap.
     * @return True if the SortedIntMap contains an element with the specified value otherwise, false.
     */
    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    private void ensureCapacity(int min) {
        // Capacity doubles, with 0 growing to 16 and 16 to 32. It is never less than min.
        int newCapacity = this.keys.length == 0 ? DEFAULT_CAPACITY : this.keys.length * 2;

        if (newCapacity < min) {
            newCapacity = min;
        }

        this.setCapacity(newCapacity);
    }

    /**
     * Gets the value of the element at the specified index.
     *
     * @param index The zero-based index of the element to get or set.
     * @return The value of the element at the specified index.
     */
    public Object getValueAt(int index) {
        // Indexes are checked against count, not capacity, so unused slots are never exposed.
        if (index < 0 || index >= this.count) {
            throw new ArgumentOutOfRangeException2("index");
        }

        return this.values[index];
    }

    /**
     * Gets the key of the element at the specified index.
     *
     * @param index The zero-based index of the element to get or set.
     * @return The key of the element at the specified index.
     */
    public int getKeyAt(int index) {
        if (index < 0 || index >= this.count) {
            throw new ArgumentOutOfRangeException2("index");
        }

        return this.keys[index];
    }

    /**
     * Gets the value associated with the specified key.
     *
     * @param key The key whose value to get.
     * @return The value associated with the specified key, or null if the key is not found.
     */
    public Object getValue(int key) {
        int i = this.indexOfKey(key);

        // Null means either a missing key or a stored null. Use containsKey to tell them apart.
        return i >= 0 ? this.values[i] : null;
    }

    /**
     * Sets the value associated with the specified key. If the specified key is not found, a new element with the specified key is created.
     *
     * @param key The key whose value to set.
     */
    public void setValue(int key, Object value) {
        int i = ArrayUtils.binarySearch(this.keys, 0, count, key);

        if (i >= 0) {
            this.values[i] = value;
        } else {
            this.insertAt(~i, key, value);
        }
    }

    /**
     * Searches for the specified key and returns the zero-based index within the entire SortedIntMap.
     *
     * @param key The key to locate in the SortedIntMap.
     * @return The zero-based index of key within the entire SortedIntMap, if found; otherwise, -1.
     */
    public int indexOfKey(int key) {
        int i = ArrayUtils.binarySearch(this.keys, 0, count, key);

        // Any miss is normalized to -1, which hides the insertion point.
        return i >= 0 ? i : -1;
    }

    /**
     * Searches for the specified value and returns the index of the first occurrence within the entire SortedIntMap.
     *
     * @param value The value to locate in the SortedIntMap. The value can be null.
     * @return The zero-based index of the first occurrence of value within the entire SortedIntMap, if found; otherwise, -1.
     */
    public int indexOfValue(Object value) {
        // This is a linear scan over live slots only.
        return ArrayUtil.indexOf(this.values, value, 0, this.count);
    }

    private void insertAt(int index, int key, Object value) {
        // The map grows only when full, so an insert never writes past the array end.
        if (count == this.keys.length) {
            this.ensureCapacity(count + 1);
        }

        // The tail shifts right by one. With count 3, inserting at 1 moves slots 1..2 to 2..3.
        if (index < count) {
            ArrayUtil.copy(ArrayUtil.wrap(this.keys), index, ArrayUtil.wrap(this.keys), index + 1, count - index);
            ArrayUtil.copy(ArrayUtil.wrap((Object) this.values), index, ArrayUtil.wrap((Object) this.values), index + 1, count - index);
        }

        this.keys[index] = key;
        this.values[index] = value;
        count++;
    }

    /**
     * Removes the element at the specified index of the SortedIntMap.
     *
     * @param index The zero-bases index of the element to remove.
     */
    public void removeAt(int index) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException2("index");
        }

        // count is decremented first, so after the left shift it indexes the now-vacated last
        // slot.
        count--;

        if (index < count) {
            ArrayUtil.copy(ArrayUtil.wrap(this.keys), index + 1, ArrayUtil.wrap(this.keys), index, count - index);
            ArrayUtil.copy(ArrayUtil.wrap((Object) this.values), index + 1, ArrayUtil.wrap((Object) this.values), index, count - index);
        }

        // Set final values to defaults.
        this.keys[count] = 0;
        // Clearing the slot drops this map's reference to the removed value.
        this.values[count] = null;
    }

    /**
     * Removes the element with the specified key from the SortedIntMap.
     *
     * @param key The key of the element to remove.
     */
    public void remove(int key) {
        int i = this.indexOfKey(key);

        if (i >= 0) {
            this.removeAt(i);
        }
    }

    /**
     * Sets the value of the element at the specified index.
     *
     * @param index The zero-based index of the element to get or set.
     * @param value The value to set.
     */
    public void setValueAt(int index, Object value) {
        if (index < 0 || index >= count) {
            throw new ArgumentOutOfRangeException2("index");
        }

        this.values[index] = value;
    }

    /**
     * Sets the capacity to the actual number of elements in the SortedIntMap.
     */
    public void trimToSize() {
        this.setCapacity(count);
    }

    protected Object cloneObject() {
        try {
            // The class implements Cloneable, so Object.clone succeeds. The copy shares the key
            // and value arrays.
            return this.clone();
        } catch (final CloneNotSupportedException e) {
            // This should never happen
            throw new IllegalStateException(e);
        }
    }
}
