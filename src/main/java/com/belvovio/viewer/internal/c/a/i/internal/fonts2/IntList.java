package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

/**
 * Represents a collection of integers.
 */
public class IntList {

    /**
     * Only the first count slots hold items. After removals the slots past count are reset to
     * zero.
     */
    private int[] elements;
    private int count;
    /**
     * No method in this class locks on this object, and isSynchronized reports false.
     */
    private final Object syncRoot = new Object();

    private static final int DEFAULT_CAPACITY = 16;

    /**
     * Create empty instance of int[] with capacity 16
     */
    public IntList() {
        elements = new int[DEFAULT_CAPACITY];
    }

    /**
     * @param capacity Initial capacity of empty array.
     */
    public IntList(int capacity) {
        // Zero is allowed. The first add on such a list grows the array to 16.
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        elements = new int[capacity];
    }

    /**
     * Gets the total number of elements the internal data structure can hold without resizing.
     */
    public int getCapacity() {
        return elements.length;
    }

    /**
     * Reallocates memory for internal array.
     */
    public void setCapacity(int value) {
        // A capacity below count is rejected. Zero is only reachable when the list is empty and
        // yields 16 slots, not an empty array, so trimToSize on an empty list leaves capacity 16.
        if (value != elements.length) {
            if (value < count) {
                throw new ArgumentOutOfRangeException("value");
            } else if (value > 0) {
                int[] newElements = new int[value];
                if (count > 0) {
                    System.arraycopy(elements, 0, newElements, 0, count);
                }
                elements = newElements;
            } else {
                elements = new int[DEFAULT_CAPACITY];
            }
        }
    }

    /**
     * Gets the number of elements actually contained in this list.
     */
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

    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Gets the integer at the specified index.
     *
     * @param index The zero-based index.
     * @return The element at the specified index.
     */
    public int getItem(int index) {
        if ((index < 0) || (index >= count)) {
            throw new ArgumentOutOfRangeException("index");
        }
        return elements[index];
    }

    /**
     * Sets the integer at the specified index.
     *
     * @param index The zero-based index.
     */
    public void setItem(int index, int value) {
        if ((index < 0) || (index >= count)) {
            throw new ArgumentOutOfRangeException("index");
        }
        elements[index] = value;
    }

    /**
     * Adds an integer to the end of this list.
     *
     * @param item The item.
     * @return Index of added item.
     */
    public int add(int item) {
        // Grows before writing. The returned value is the new item's index, taken before count is
        // incremented.
        if (count == elements.length) {
            ensureCapacity(count + 1);
        }
        elements[count] = item;
        return count++;
    }

    /**
     * Searches a range of elements in the sorted list for a value and returns the zero-based index of the element.
     *
     * @param index The zero-based starting index of the range to search.
     * @param count The length of the range to search.
     * @param value The value to locate.
     * @return The zero-based index of the value in the sorted list, if it is found; otherwise, a negative number.
     */
    public int binarySearch(int index, int count, int value) {
        // Gives a meaningful result only when the range is sorted ascending.
        if ((index < 0) || (count < 0)) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }
        if (this.count - index < count) {
            throw new ArgumentException("index and count");
        }
        return ArrayUtils.binarySearch(elements, index, count, value);
    }

    /**
     * Searches the entire sorted list for an element and returns the zero-based index of the element.
     *
     * @param value The value to locate.
     * @return The zero-based index of the value in the sorted list, if it is found; otherwise, a negative number.
     */
    public int indexOf(int value) {
        // This is a binary search, so it is only valid on a sorted list. indexOfValue is the
        // linear first-occurrence search.
        return binarySearch(0, getCount(), value);
    }

    /**
     * Removes all items from this list.
     */
    public void clear() {
        Array2.setValueAt2D(Array2.wrap(elements), 0, count);
        count = 0;
    }

    /**
     * Creates a shallow copy of this list.
     *
     * @return A shallow copy of this list.
     */
    public IntList copy() {
        // The copy's capacity equals count. Copying an empty list gives capacity 0, which grows to
        // 16 on the first add.
        IntList intList = new IntList(count);
        intList.count = count;
        System.arraycopy(elements, 0, intList.elements, 0, count);
        return intList;
    }

    /**
     * Determines whether an integer is in this list.
     *
     * @param item The value to locate.
     * @return True if the value is found; otherwise, false.
     */
    public boolean contains(int item) {
        for (int i = 0; i < count; i++) {
            if (item == elements[i]) {
                return true;
            }
        }
        return false;
    }

    private void ensureCapacity(int min) {
        if (elements.length < min) {
            // Doubles the array, for example 16 to 32, or starts at 16 from an empty array. If
            // doubling is still too small, min is used.
            int num = elements.length == 0 ? DEFAULT_CAPACITY : elements.length * 2;
            if (num < min) {
                num = min;
            }

            setCapacity(num);
        }
    }

    /**
     * Searches for the specified integer and returns the zero-based index of the first occurrence within the entire list.
     *
     * @param value The value to locate.
     * @return The zero-based index of the first occurrence of <code>value</code>, if found; otherwise, -1.
     */
    public int indexOfValue(int value) {
        return Array2.indexOf(Array2.wrap(elements), Integer.valueOf(value), 0, count);
    }

    /**
     * Searches for the specified integer and returns the zero-based index of the first occurrence
     * in the range from the specified index to the end of the list.
     *
     * @param value The value to locate.
     * @param startIndex The zero-based starting index of the search.
     * @return The zero-based index of the first occurrence of <code>value</code>, if found; otherwise, -1.
     */
    public int indexOf(int value, int startIndex) {
        // startIndex equal to count is accepted and searches an empty range.
        if (startIndex > count) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return Array2.indexOf(Array2.wrap(elements), Integer.valueOf(value), startIndex, count - startIndex);
    }

    /**
     * Searches for the specified integer and returns the zero-based index of the first occurrence within the given range.
     *
     * @param value The value to locate.
     * @param startIndex The zero-based starting index of the search.
     * @param count the number of elements in the range to search.
     * @return The zero-based index of the first occurrence of <code>value</code>, if found; otherwise, -1.
     */
    public int indexOf(int value, int startIndex, int count) {
        if (startIndex + count > this.count) {
            throw new ArgumentOutOfRangeException("count");
        }
        return Array2.indexOf(Array2.wrap(elements), Integer.valueOf(value), startIndex, count);
    }

    /**
     * Inserts an integer into this list at the specified index.
     *
     * @param index The zero-based index at which the item should be inserted.
     * @param item The value to insert.
     */
    public void insert(int index, int item) {
        if (index < 0 || index > count) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count == elements.length) {
            ensureCapacity(count + 1);
        }
        // Shifts the tail right by one. Inserting at 1 in [a,b,c] moves b and c to slots 2 and 3.
        if (index < count) {
            System.arraycopy(elements, index, elements, index + 1, count - index);
        }
        elements[index] = item;
        count++;
    }

    /**
     * Searches for the specified integer and returns the zero-based index of the last occurrence within the entire list.
     *
     * @param value The value to locate.
     * @return The zero-based index of the last occurrence of <code>value</code>, if found; otherwise, -1.
     */
    public int lastIndexOf(int value) {
        // On an empty list startIndex is -1, but the three-argument overload returns -1 before its
        // range checks.
        return lastIndexOf(value, count - 1, count);
    }

    /**
     * Searches for the specified integer and returns the zero-based index of the last occurrence within the range
     * of elements that extends from the first element to the specified index.
     *
     * @param value The value to locate.
     * @param startIndex The zero-based starting index of the backward search.
     * @return The zero-based index of the last occurrence of <code>value</code>, if found; otherwise, -1.
     */
    public int lastIndexOf(int value, int startIndex) {
        if (startIndex >= count) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // Searches backward from startIndex all the way to slot 0.
        return lastIndexOf(value, startIndex, startIndex + 1);
    }

    /**
     * Searches for the specified integer and returns the zero-based index of the last occurrence within the range
     * of elements that contains the specified number of elements and ends at the specified index.
     *
     * @param value The value to locate.
     * @param startIndex The zero-based starting index of the backward search.
     * @param count The number of elements in the section to search.
     * @return The zero-based index of the last occurrence of <code>value</code>, if found; otherwise, -1.
     */
    public int lastIndexOf(int value, int startIndex, int count) {
        if (this.count == 0) {
            return -1;
        }
        if (startIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException((startIndex < 0) ? "startIndex" : "count");
        }
        // The range must end at or after slot 0. For example, startIndex 4 allows count up to 5.
        if (startIndex >= this.count || count > (startIndex + 1)) {
            throw new ArgumentOutOfRangeException((startIndex >= this.count)
                ? "startIndex"
                : "count");
        }

        return Array2.lastIndexOf(Array2.wrap(elements), Integer.valueOf(value), startIndex, count);
    }

    /**
     * Removes the first occurrence of an integer from this list.
     *
     * @param value The integer to remove.
     */
    public void remove(int value) {
        int index = indexOfValue(value);
        if (index >= 0) {
            removeAt(index);
        }
    }

    /**
     * Removes the item at the specified index.
     *
     * @param index The zero-based index of the element to remove.
     */
    public void removeAt(int index) {
        if ((index < 0) || (index >= count)) {
            throw new ArgumentOutOfRangeException("index");
        }
        // Decrement first, so count now points at the old last slot, which is zeroed after the
        // tail shifts left.
        count--;
        if (index < count) {
            System.arraycopy(elements, index + 1, elements, index, count - index);
        }
        elements[count] = 0;
    }

    /**
     * Removes a range of items from this list.
     *
     * @param index The zero-based starting index of the range of elements to remove.
     * @param count The number of elements to remove.
     */
    public void removeRange(int index, int count) {
        if ((index < 0) || (count < 0)) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }
        // This also rejects an index past the end, since it makes the left side negative.
        if (this.count - index < count) {
            throw new ArgumentException("index and count");
        }

        if (count > 0) {
            // Example: with 10 items, removing index 2 with count 3 leaves 7 items. Slots 5..9
            // move to 2..6, then slots 7..9 are zeroed.
            int num = this.count;
            this.count -= count;
            if (index < this.count) {
                System.arraycopy(elements, index + count, elements, index, this.count - index);
            }
            while (num > this.count) {
                elements[--num] = 0;
            }
        }
    }

    /**
     * Reverses the order of the elements in the entire list.
     */
    public void reverse() {
        reverse(0, getCount());
    }

    /**
     * Reverses the order of the elements in the specified range.
     *
     * @param index The zero-based starting index of the range to reverse.
     * @param count The number of elements in the range to reverse.
     */
    public void reverse(int index, int count) {
        if ((index < 0) || (count < 0)) {

            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }
        // Like sort, this checks the range against count, not capacity, so unused slots are never
        // touched.
        if (this.count - index < count) {
            throw new ArgumentException("index and count");
        }
        Array2.reverse(Array2.wrap(elements), index, count);
    }

    /**
     * Sorts the entire list.
     */
    public void sort() {
        sort(0, getCount());
    }

    /**
     * Sorts the elements in a range of elements in this list.
     *
     * @param index The zero-based starting index of the range to sort.
     * @param count The length of the range to sort.
     */
    public void sort(int index, int count) {
        if ((index < 0) || (count < 0)) {

            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }
        if (this.count - index < count) {
            throw new ArgumentException("index and count");
        }
        Array2.sort(Array2.wrap(elements), index, count);
    }

    /**
     * Copies the elements of this list to a new array.
     *
     * @return An array containing copies of the elements of this list.
     */
    public int[] toArray() {
        int[] objArray = new int[count];
        System.arraycopy(elements, 0, objArray, 0, count);
        return objArray;
    }

    /**
     * Sets the capacity to the actual number of elements in this list.
     */
    public void trimToSize() {
        setCapacity(count);
    }

    /**
     * Returns list of all items as string
     *
     * @return Returns string containing all integers
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        // Items are separated by single spaces, for example "1 2 3". An empty list appends
        // nothing.
        int totalItems = getCount();
        for (int i = 0; i < totalItems; i++) {
            builder.appendInt(getItem(i));

            if (i < totalItems - 1) {
                builder.append(" ");
            }
        }

        return builder.toString();
    }
}
