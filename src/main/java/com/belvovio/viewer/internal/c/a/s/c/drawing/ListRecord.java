/*
 * Stores a count alongside an array of Rectangle2 entries on a Frame. setEntries keeps the array
 * reference it is given and does not update the count.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.Rectangle2;

public class ListRecord extends Frame {
    private int count;
    private Rectangle2[] entries;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setEntries(Rectangle2[] value) {
        this.entries = value;
    }
}
