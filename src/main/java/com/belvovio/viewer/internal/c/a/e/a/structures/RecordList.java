/*
 * HeaderBase subclass holding a 4-byte count and an array of ListItems. getLength computes the
 * total byte size by walking the array, not by using count.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class RecordList
        extends com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase
{
    private int count;
    private ListItem[] items;

    /**
     * 4 bytes.
     */
    public final int getCount() {
        return count;
    }

    /**
     * 4 bytes.
     */
    public final void setCount(int value) {
        count = value;
    }

    public final ListItem[] getItems() {
        return items;
    }

    public final void setItems(ListItem[] value) {
        items = value;
    }

    /**
     * Gets length of the list.
     */
    public int getLength() {
        // Starts from 8 bytes, then adds each non-null item. The items array itself must be set
        // first, because the loop reads it directly. For example, two items of 4 and 28 bytes give
        // 40.
        int result = 8;
        for (ListItem item : items) {
            if (item != null) {
                result += item.getLength();
            }
        }
        return result;
    }
}
