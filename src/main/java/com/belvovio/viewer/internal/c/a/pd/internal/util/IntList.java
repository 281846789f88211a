package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Growable list of int values.
 */
public class IntList {
    /**
     * The Count property returns the number of elements in the IList.
     */
    private int count;

    /**
     * The Capacity property indicates the size of the internal array in the
     * IList.
     */
    public int getCapacity() {
        return ArrayUtil.boxing(items).getLength();
    }

    /**
     * A new capacity below count throws, and only the first count values are copied into the new
     * array. A value of zero, which is only reachable when the list is empty, allocates 16 slots
     * rather than an empty array.
     */
    public void setCapacity(int value) {
        if (value != ArrayUtil.boxing(items).getLength()) {
            if (value < count)
                throw new ArgumentOutOfRangeException2("value");
            if (value > 0) {
                int[] objArray = new int[value];
                if (count > 0)
                    ArrayUtil.copy(ArrayUtil.boxing(items), 0, ArrayUtil.boxing(objArray), 0, count);
                items = objArray;
            } else
                items = new int[16];
        }
    }

    public int getCount() {
        return count;
    }

    public boolean isFixedSize() {
        return false;
    }


    public boolean isReadOnly() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    /**
     * Backing array of the list.
     */
    private int[] items;

    public Object getSyncRoot() {
        return this;
    }

    /**
     * Bounds are checked against count, not capacity, so slots past the last element cannot be
     * read even though the array holds them.
     */
    public int getItem(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException2("index");

        return items[index];
    }

    public void setItem(int index, int value) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException2("index");
        items[index] = value;
    }

    /**
     * Creates an empty list with the default capacity.
     */
    public IntList() {
        items = new int[16];
    }

    /**
     * Creates an empty list with the given capacity. A negative capacity
     * throws an ArgumentOutOfRange exception.
     */
    public IntList(int capacity) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity");

        items = new int[capacity];
    }

    /**
     * The value is added to the end of the list. If the internal array is
     * already full, it is reallocated to the larger of double the current
     * capacity and the required size.
     */
    public int add(int value) {
        // The array grows only when it is exactly full. The method returns the index the value was
        // stored at, which is the count before the increment.
        if (count == ArrayUtil.boxing(items).getLength())
            ensureCapacity(count + 1);
        items[count] = value;
        return count++;
    }

    /**
     * Searches a range of the list for the value and returns its index.
     */
    public int binarySearchRange(int index, int count, int value) {
        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");
        // The range must lie inside the used part of the array. For example, with count 10, index
        // 7 and count 4 throws because only 3 elements remain.
        if ((this.count - index) < count)
            throw new ArgumentException3("index and count");

        return IntArrayHelper.binarySearch(items, index, count, value);
    }

    /**
     * Searches the whole list for the value and returns its index.
     */
    public int binarySearch(int value) {
        return binarySearchRange(0, getCount(), value);
    }

    private void ensureCapacity(int min) {
        if (ArrayUtil.boxing(items).getLength() < min) {
            // Growth doubles the current length, or starts at 16 from an empty array. If doubling
            // is still short of min, min is used. Example: length 16 with min 17 gives 32; length
            // 0 with min 20 gives 20.
            int num = (ArrayUtil.boxing(items).getLength() == 0) ? 16 : ArrayUtil.boxing(items).getLength() * 2;
            if (num < min)
                num = min;
            setCapacity(num);
        }
    }


    /**
     * IList.Clear method, empties the internal Items array, and sets count back
     * to zero. This deletes all elements from the list.
     */
    public void clear() {
        // Only the used slots are zeroed; capacity is kept.
        ArrayUtil.clear(ArrayUtil.boxing(items), 0, count);
        count = 0;
    }

    /**
     * Creates a copy of this list.
     */
    public IntList clone() {
        // The copy's capacity equals count, not this list's capacity. For an empty list this is a
        // zero-length array, which add grows to 16.
        IntList ArrayList = new IntList(count);
        ArrayList.count = count;
        ArrayUtil.copy(ArrayUtil.boxing(items), 0, ArrayUtil.boxing(ArrayList.items), 0, count);
        return ArrayList;
    }

    /**
     * Returns whether the list contains the specified value.
     */
    public boolean contains(int value) {
        for (int i = 0; i < count; i++)
            if (value == items[i])
                return true;
        return false;
    }

    public int indexOfValue(int value) {
        return ArrayUtil.indexOf(ArrayUtil.boxing(items), value, 0, count);
    }

    public int indexOfFrom(int value, int startIndex) {
        if (startIndex > count)
            throw new ArgumentOutOfRangeException2("startIndex");

        return ArrayUtil.indexOf(ArrayUtil.boxing(items), value, startIndex, count - startIndex);
    }

    public int indexOfWithCount(int value, int startIndex, int count) {
        if (startIndex + count > this.count)
            throw new ArgumentOutOfRangeException2("count");

        return ArrayUtil.indexOf(ArrayUtil.boxing(items), value, startIndex, count);
    }

    public void insert(int index, int value) {
        if (index < 0 || index > count)
            throw new ArgumentOutOfRangeException2("index");
        if (count == ArrayUtil.boxing(items).getLength())
            ensureCapacity(count + 1);
        // The tail is shifted right by one before the value is written. Index equal to count
        // appends without shifting.
        if (index < count)
            ArrayUtil.copy(ArrayUtil.boxing(items), index, ArrayUtil.boxing(items), index + 1, count - index);
        items[index] = value;
        count++;
    }

    public int lastIndexOf(int value) {
        // On an empty list this passes startIndex -1, which lastIndexOfRange accepts because it
        // returns -1 before checking arguments.
        return lastIndexOfRange(value, count - 1, count);
    }

    public int lastIndexOfFrom(int value, int startIndex) {
        if (startIndex >= count)
            throw new ArgumentOutOfRangeException2("startIndex");
        return lastIndexOfRange(value, startIndex, startIndex + 1);
    }

    public int lastIndexOfRange(int value, int startIndex, int count) {
        // An empty list returns -1 for any arguments, before any validation.
        if (this.count == 0)
            return -1;

        if (startIndex < 0 || count < 0)
            throw new ArgumentOutOfRangeException2((startIndex < 0) ? "startIndex" : "count");

        // The search runs backward from startIndex over count elements and must not pass index 0.
        // Example: startIndex 4 with count 5 covers 0..4; count 6 throws.
        if (startIndex >= this.count || count > startIndex + 1) {
            if (startIndex >= this.count)
                throw new ArgumentOutOfRangeException2("startIndex");
            else
                throw new ArgumentOutOfRangeException2("count");
        }

        return ArrayUtil.lastIndexOf(ArrayUtil.boxing(items), value, startIndex, count);
    }

    public void remove(int value) {
        // Only the first occurrence is removed. A value that is absent leaves the list unchanged.
        int index = indexOfValue(value);
        if (index >= 0)
            removeAt(index);
    }

    public void removeAt(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException2("index");
        // count is decremented first so it equals the new size. The tail from index+1 then moves
        // left, and the vacated last slot is zeroed.
        count--;
        if (index < count) {
            ArrayUtil.copy(ArrayUtil.boxing(items), index + 1, ArrayUtil.boxing(this.items), index, count - index);
        }
        items[count] = 0;
    }

    public void removeRange(int index, int count) {
        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");
        if ((this.count - index) < count)
            throw new ArgumentException3("index and count");
        if (count > 0) {
            // i keeps the old count so every slot between the new and old count is zeroed.
            // Example: count 10, removing index 2 and count 3 moves elements 5..9 to 2..6 and
            // zeroes 7..9.
            int i = this.count;
            this.count -= count;
            if (index < this.count)
                ArrayUtil.copy(ArrayUtil.boxing(this.items), index + count, ArrayUtil.boxing(this.items),
                        index, this.count - index);
            while (i > this.count) {

                this.items[--i] = 0;
            }
        }
    }

    /**
     * This method reverses the elements in the IList.
     */
    public void reverse() {
        reverseRange(0, getCount());
    }

    /**
     * This method reverses the elements in a range of the IList.
     */
    public void reverseRange(int index, int count) {
        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");
        if ((this.count - index) < count)
            throw new ArgumentException3("index and count");

        ArrayUtil.reverse(ArrayUtil.boxing(items), index, count);
    }

    /**
     * Sorts the elements of the list.
     */
    public void sort() {
        sortRange(0, getCount());
    }

    /**
     * Sorts the elements in a section of the list.
     */
    public void sortRange(int index, int count) {
        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "count");

        if ((this.count - index) < count)
            throw new ArgumentException3("index and count");
        ArrayUtil.sort(ArrayUtil.boxing(items), index, count);
    }

    /**
     * ToArray returns an array of objects whose elements are copies of the
     * elements of this list.
     */
    public int[] toArray() {
        // The array length is count, not capacity.
        int array[] = new int[count];
        ArrayUtil.copy(ArrayUtil.boxing(items), 0, ArrayUtil.boxing(array), 0, count);
        return array;
    }

    /**
     * This method sets the capacity to the actual number of elements in the
     * IList.
     */
    public void trimToSize() {
        // On an empty list this calls setCapacity(0), which leaves 16 slots.
        setCapacity(count);
    }

    @Override
    public String toString() {
        // Values are separated by single spaces with no trailing space. An empty list gives an
        // empty string.
        TextBuilder buffer = new TextBuilder();
        for (int i = 0; i < getCount(); i++) {
            buffer.appendInt(getItem(i));
            if (i < getCount() - 1)
                buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * The initial capacity of the IList
     */
    private static final int DEFAULT_CAPACITY = 16;
}
