package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

import java.util.Arrays;

/**
 * A dynamically-resizing, array-backed list of integers.
 */
public class IntList {

    private int[] values;
    /**
     * Only indices below count hold list elements; the rest of the array is spare capacity.
     */
    private int count;

    /**
     * Default constructor that creates list with capacity 16.
     */
    public IntList() {
        values = new int[16];
    }

    /**
     * Constructor that creates list with specified initial capacity.
     *
     * @param capacity The initial list capacity.
     */
    public IntList(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity");
        }
        values = new int[capacity];
    }

    /**
     * Sets the capacity of this list.
     *
     * @param value The list capacity to set.
     */
    public void setCapacity(int value) {
        if (value != values.length) {
            // Shrinking below count throws, so no elements are ever dropped.
            if (value < count) {
                throw new ArgumentOutOfRangeException2("value");
            }
            if (value > 0) {
                int[] destinationArray = new int[value];
                if (count > 0) {
                    System.arraycopy(values, 0, destinationArray, 0, count);
                }
                values = destinationArray;
            } else {
                // Setting a capacity of 0 when the list is empty allocates 16 slots instead of an
                // empty array.
                values = new int[16];
            }
        }
    }

    /**
     * Gets the number of elements contained in list
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the element at the specified index.
     */
    public int getItem(int index) {
        // An index that is within the capacity but at or beyond count still throws.
        if (index >= 0 && index < count) {
            return values[index];
        }
        throw new ArgumentOutOfRangeException2("index");
    }

    /**
     * Adds an object to the end of the list.
     *
     * @param value The object to add
     * @return Index of newly added object
     */
    public int add(int value) {
        if (count == values.length)
            ensureCapacity(count + 1);
        values[count] = value;
        // Returns the index that was written, then increments count.
        return count++;
    }

    /**
     * Removes all elements from a list.
     */
    public void clear() {
        // Zeroes the whole backing array but keeps its capacity.
        Arrays.fill(values, 0);
        count = 0;
    }

    /**
     * Grows the list capacity to twice its size, or to the requested minimum if that is larger.
     *
     * @param min The minimum requested list capacity.
     */
    private void ensureCapacity(int min) {
        if (values.length < min) {
            // Doubling gives 16 to 32; a list created with capacity 0 jumps to 16.
            int num = ((values.length == 0) ? 16 : (values.length * 2));
            if (num < min) {
                num = min;
            }

            setCapacity(num);
        }
    }

    /**
     * Creates and returns a string representation of the current ref.
     *
     * @return A string representation of the current object.
     */
    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        int count = this.count;
        // Elements are separated by single spaces; an empty list yields an empty string.
        for (int id = 0; id < count; id++) {
            builder.append(getItem(id));
            if (id < count - 1)
                builder.append(" ");
        }
        return builder.toString();
    }
}
