package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

/**
 * Keeps long values in a growable array in ascending order with no duplicates, assuming callers
 * add only through insertValue with sorted ranges. insertValue adds a value only when it is absent
 * and reports where the value went or where it already was. indexOf runs the same insertion over
 * the whole list, so it also adds missing values. clear resets the count but keeps the array.
 */
class SortedLongList {
    private long[] values;
    private int size;

    public SortedLongList() {
        values = new long[8];
    }

    public SortedLongList(int capacity) {
        values = new long[capacity];
    }

    public int count() {
        return size;
    }

    public long valueAt(int index) {
        return values[index];
    }

    void clear() {
        size = 0;
    }

    public int indexOf(long value) {
        return insertValue(value, 0, size);
    }

    /**
     * Returns the insertion index when the value was added, or −(foundIndex) − 1 when it was
     * already present, in which case nothing changes. Example: in [3, 7, 9], inserting 5 returns 1
     * and gives [3, 5, 7, 9], while inserting 7 returns −2.
     */
    public int insertValue(long value, int start, int length) {
        int index;
        // An empty range skips the search and inserts at start without checking the order.
        if (length == 0) {
            index = start;
        } else if (start >= size) {
            index = size;
        } else {
            if (length < 0) {
                length = size - start;
            }

            // Arrays.binarySearch returns the found position, or −(insertion point) − 1, so
            // negating and subtracting one yields the insertion point when the value is absent and
            // a negative number when it is present.
            index = -Arrays.binarySearch(values, start, start + length, value);
            index--;
        }

        if (index >= 0) {
            if (index == size) {
                // The array doubles when full, for example from 8 to 16, before the value is
                // written at the end.
                if (values.length == size) {
                    long[] temp = new long[size << 1];
                    System.arraycopy(values, 0, temp, 0, size);
                    values = temp;
                }
            } else if (values.length == size) {
                // When the array is full and the insertion is in the middle, the copy into the
                // larger array leaves the gap at the insertion index in the same pass.
                long[] temp = new long[size << 1];
                if (index > 0) {
                    System.arraycopy(values, 0, temp, 0, index);
                }

                System.arraycopy(values, index, temp, index + 1, size - index);
                values = temp;
            } else {
                System.arraycopy(values, index, values, index + 1, size - index);
            }

            values[index] = value;
            ++size;
        }

        return index;
    }
}
