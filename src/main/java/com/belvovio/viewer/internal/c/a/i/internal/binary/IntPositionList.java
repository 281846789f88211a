/*
 * Keeps a growable list of ints in an array whose slots past size are kept zero by clear and by
 * every removal. ensureCapacity grows capacity by doubling and hands the new size to setCapacity.
 * contains and the lastIndexOf methods scan linearly and work in any order, while binarySearch and
 * remove depend on the items being sorted first, for example by sort.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

import java.util.Arrays;

public class IntPositionList {

    private static final int DEFAULT_CAPACITY = 16;
    private static final String INDEX_COUNT_ARG = "index and count";
    private static final String INDEX_ARG = "index";
    private static final String COUNT_ARG = "count";
    private static final String START_INDEX_ARG = "startIndex";
    /**
     * Only the first size slots hold values.
     */
    private int[] items;
    private int size;

    public IntPositionList() {
        items = new int[DEFAULT_CAPACITY];
    }

    /**
     * A capacity of 0 is allowed; the first add then grows straight to DEFAULT_CAPACITY.
     */
    public IntPositionList(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        items = new int[capacity];
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * Shrinking below size throws. Asking for 0 replaces the array with DEFAULT_CAPACITY slots
     * rather than an empty one.
     */
    public void setCapacity(int value) {
        if (value != items.length) {
            if (value < size) {
                throw new ArgumentOutOfRangeException("value");
            }
            if (value > 0) {
                int[] newItems = new int[value];
                if (size > 0) {
                    System.arraycopy(items, 0, newItems, 0, size);
                }
                items = newItems;
            } else {
                items = new int[DEFAULT_CAPACITY];
            }
        }
    }

    public int getCount() {
        return size;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new ArgumentOutOfRangeException("index");
        }
        return items[index];
    }

    public void set(int index, int value) {
        if (index < 0 || index >= size) {
            throw new ArgumentOutOfRangeException("index");
        }
        items[index] = value;
    }

    /**
     * Returns the index where the value was stored, which is the old size.
     */
    public int add(int value) {
        if (size == items.length) {
            ensureCapacity(size + 1);
        }
        items[size] = value;
        return size++;
    }

    /**
     * Requires startIndex and count to be non-negative and the range to fit inside size before
     * ArrayUtil.binarySearch is called.
     */
    public int indexOfRange(int startIndex, int count, int value) {
        if (startIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException((startIndex < 0) ? INDEX_ARG : COUNT_ARG);
        }
        if (size - startIndex < count) {
            throw new ArgumentException(INDEX_COUNT_ARG);
        }
        return ArrayUtil.binarySearch(items, startIndex, count, value);
    }

    public int indexOf(int value) {
        return indexOfRange(0, size, value);
    }

    /**
     * Zeroes the whole array and keeps its capacity.
     */
    public void clear() {
        Arrays.fill(items, 0);
        size = 0;
    }

    /**
     * The copy's capacity equals size exactly, so copying an empty list gives capacity 0.
     */
    public IntPositionList copy() {
        IntPositionList list = new IntPositionList(size);
        list.size = size;
        System.arraycopy(items, 0, list.items, 0, size);
        return list;
    }

    public boolean contains(int value) {
        for (int i = 0; i < size; i++) {
            if (value == items[i]) {
                return true;
            }
        }
        return false;
    }

    private void ensureCapacity(int min) {
        if (items.length < min) {
            // A full 16-slot list that needs one more slot grows to 32, and a zero-length array
            // jumps to 16; if doubling still falls short, min is used.
            int num = (items.length == 0) ? DEFAULT_CAPACITY : (items.length * 2);
            if (num < min) {
                num = min;
            }
            setCapacity(num);
        }
    }

    /**
     * Valid only when the first size items are sorted ascending; a miss returns a negative value
     * encoding the insertion point, as Arrays.binarySearch does.
     */
    public int binarySearch(int value) {
        return Arrays.binarySearch(items, 0, size, value);
    }

    public int binarySearchFrom(int value, int startIndex) {
        if (startIndex > size) {
            throw new ArgumentOutOfRangeException(START_INDEX_ARG);
        }
        return Arrays.binarySearch(items, startIndex, size, value);
    }

    public int binarySearchRange(int value, int startIndex, int count) {
        if (startIndex + count > size) {
            throw new ArgumentOutOfRangeException(COUNT_ARG);
        }
        return Arrays.binarySearch(items, startIndex, startIndex + count, value);
    }

    /**
     * An index equal to size appends; otherwise the elements from index onward shift one slot
     * right.
     */
    public void insert(int index, int value) {
        if (index < 0 || index > size) {
            throw new ArgumentOutOfRangeException(INDEX_ARG);
        }
        if (size == items.length) {
            ensureCapacity(size + 1);
        }
        if (index < size) {
            System.arraycopy(items, index, items, index + 1, size - index);
        }
        items[index] = value;
        ++size;
    }

    public int lastIndexOf(int value) {
        // For items 5, 7, 5 the scan starts at 2 with count 3, so it checks indices 2, 1, 0 and
        // returns 2.
        return lastIndexOfRange(value, size - 1, size);
    }

    /**
     * Scans from startIndex back to index 0.
     */
    public int lastIndexOfFrom(int value, int startIndex) {
        if (startIndex >= size) {
            throw new ArgumentOutOfRangeException(START_INDEX_ARG);
        }
        return lastIndexOfRange(value, startIndex, startIndex + 1);
    }

    public int lastIndexOfRange(int value, int startIndex, int count) {
        // An empty list returns -1 before any argument is checked.
        if (size == 0) {
            return -1;
        }
        if (startIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException((startIndex < 0) ? START_INDEX_ARG : COUNT_ARG);
        }
        if (startIndex >= size || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException((startIndex >= size) ? START_INDEX_ARG : COUNT_ARG);
        }
        for (int k = startIndex; k >= startIndex - count + 1; --k) {
            if (items[k] == value) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Finds the value by binary search, so the list must be sorted; a missing value is ignored,
     * and with duplicates only the one found is removed.
     */
    public void remove(int value) {
        int index = binarySearch(value);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArgumentOutOfRangeException(INDEX_ARG);
        }
        --size;
        if (index < size) {
            System.arraycopy(items, index + 1, items, index, size - index);
        }
        // Zeroes the freed last slot so that the unused tail stays zero.
        items[size] = 0;
    }

    /**
     * With size 5, removeRange(1, 2) moves items 3 and 4 into slots 1 and 2, sets size to 3 and
     * zeroes slots 3 and 4.
     */
    public void removeRange(int index, int count) {
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException((index < 0) ? INDEX_ARG : COUNT_ARG);
        }
        if (size - index < count) {
            throw new ArgumentException(INDEX_COUNT_ARG);
        }
        if (count > 0) {
            int num = size;
            size -= count;
            if (index < size) {
                System.arraycopy(items, index + count, items, index, size - index);
            }
            while (num > size) {
                items[--num] = 0;
            }
        }
    }

    public void reverse() {
        reverseRange(0, size);
    }

    public void reverseRange(int index, int count) {
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException((index < 0) ? INDEX_ARG : COUNT_ARG);
        }
        if (size - index < count) {
            throw new ArgumentException(INDEX_COUNT_ARG);
        }

        Array2.setValueAt(Array2.getValueAtIndices(items), index, count);
    }

    public void sort() {
        sortRange(0, size);
    }

    public void sortRange(int index, int count) {
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException((index < 0) ? INDEX_ARG : COUNT_ARG);
        }
        if (size - index < count) {
            throw new ArgumentException(INDEX_COUNT_ARG);
        }
        // Sorts ascending in place, which is what binarySearch and remove need.
        Arrays.sort(items, index, index + count);
    }

    public int[] toArray() {
        int[] numArray = new int[size];
        System.arraycopy(items, 0, numArray, 0, size);
        return numArray;
    }

    public void trimToSize() {
        setCapacity(size);
    }

    @Override
    public String toString() {
        // Values are joined with single spaces, as in "1 2 3"; an empty list gives "".
        TextBuilder sb = new TextBuilder();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            sb.append(get(i));
            if (i < size - 1) {
                sb.append(" ");
            }
        }

        return sb.toString();
    }
}
