/*
 * Holds an array of Rectangle2 items and a separate count. setItems does not update count, so
 * callers keep the two consistent themselves.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Group extends BitWriter {
    /**
     Gets or sets a count

     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     Gets or sets a items

     */
    private Rectangle2[] items;

    public final Rectangle2[] getItems() {
        return items;
    }

    public final void setItems(Rectangle2[] value) {
        items = value;
    }
}
