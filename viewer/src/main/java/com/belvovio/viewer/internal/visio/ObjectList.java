/*
 * A growable array list of objects. add appends by calling insert at the end. insert has
 * ensureCapacity grow the storage, then shifts later elements right. get reads one slot with a
 * bounds check, and contains runs an equals-based forward search.
 */
package com.belvovio.viewer.internal.visio;

class ObjectList {
    /**
     * Only slots 0 to count-1 hold list elements. Slots from count up to capacity are unused.
     */
    protected Object[] items = null;
    protected int count = 0;

    public ObjectList() {
        items = new Object[2];
    }

    /**
     * A capacity of 0 is accepted, because ensureCapacity later grows storage to the size needed.
     * A negative capacity makes the array allocation throw NegativeArraySizeException.
     */
    public ObjectList(int initialCapacity) {
        items = new Object[initialCapacity];
    }

    public void add(Object item) {
        insert(item, count);
    }

    public int size() {
        return count;
    }

    public void insert(Object item, int index) {
        // index == count is allowed and appends.
        if (index < 0 || index > count) {
            throw new IllegalArgumentException("required: (index >= 0 && index <= size) but: (index = " + index
                + ", size = " + count + ")");
        }
        ensureCapacity(count + 1);
        // The shift runs from the end backwards so no element is overwritten before it moves. For
        // example, with count 3 and an insert at 1, items[3]=items[2], then items[2]=items[1],
        // then item goes into slot 1.
        for (int i = count; i > index; --i)
            items[i] = items[i - 1];
        items[index] = item;
        ++count;
    }

    public void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            // Capacity doubles. For example, length 2 needing 3 grows to 4. Length 0 doubles to 0
            // and is raised to the required 1. If doubling overflows to a negative number, the
            // check below also falls back to the requested capacity.
            int length = 2 * items.length;
            if (length < capacity) {
                length = capacity;
            }
            Object[] extendedArray = new Object[length];
            for (int i = 0; i < count; ++i) {
                extendedArray[i] = items[i];
            }
            items = extendedArray;
        }
    }

    public int capacity() {
        return items.length;
    }

    // Searches forward when order is true, otherwise backward from itemIndex.
    private int indexOfImpl(Object item, int itemIndex, boolean order) {
        // A start index out of range returns -1, so an empty list never matches.
        if (itemIndex < 0 || itemIndex >= count)
            return -1;
        if (order) {
            // null is matched by identity. Any other item is matched by its own equals, so the
            // element types decide what counts as equal.
            if (item == null) {
                for (; itemIndex < count; itemIndex++)
                    if (items[itemIndex] == null)
                        return itemIndex;
            }
            else {
                for (; itemIndex < count; itemIndex++)
                    if (item.equals(items[itemIndex]))
                        return itemIndex;
            }
        }
        else {
            if (item == null) {
                for (; itemIndex >= 0; itemIndex--)
                    if (items[itemIndex] == null)
                        return itemIndex;
            }
            else {
                for (; itemIndex >= 0; itemIndex--)
                    if (item.equals(items[itemIndex]))
                        return itemIndex;
            }
        }
        return -1;
    }

    public Object get(int index) {
        // Only slots below count can be read, even when capacity is larger.
        if (index < 0 || index >= count) {
            throw new IllegalArgumentException("required: (index >= 0 && index < size) but: (index = " + index
                + ", size = " + count + ")");
        }
        return items[index];
    }

    public boolean contains(Object value) {
        // Searches forward from slot 0. On an empty list this returns false.
        return indexOfImpl(value, 0, true) >= 0;
    }
}
