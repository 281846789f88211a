/*
 * Holds a count and an array of Rectangle2 children. The two are set independently, so nothing
 * keeps the count equal to the array length.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.buffers.Rectangle2;

public class ArrayRecord extends AbstractShape {

    private int count;


    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }


    private Rectangle2[] children;

    /**
     * Stores the caller's array reference as is.
     */
    public final void setChildren(Rectangle2[] value) {
        this.children = value;
    }
}
