/*
 * Holds a list of Item entries and a separate count, and computes the list's encoded size as 8
 * bytes plus each entry's size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

public class Container2 extends PaintFill {
    /**
     Gets or sets a total items

     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     Gets or sets a entries

     */
    private Item[] entries;

    public final Item[] getEntries() {
        return entries;
    }

    public final void setEntries(Item[] value) {
        entries = value;
    }

    /**
     * Null slots are skipped, but a null entries array throws NullPointerException; count is
     * neither read nor updated.
     */
    public int computeSize() {
        int size = 8;
        for (Item item : entries) {
            if (item != null) {
                size += item.computeSize();
            }
        }

        return size;
    }
}
