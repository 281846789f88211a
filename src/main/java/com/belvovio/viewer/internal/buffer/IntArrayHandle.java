/*
 * Holds an int array with an offset, a length and a rectangle. Unlike ArrayHandle, all fields are
 * public and can be reassigned.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class IntArrayHandle {

    public int[] array;
    public Rectangle2 handle = new Rectangle2();
    public long offset;
    public long length;

    public IntArrayHandle(int[] array, Rectangle2 handle) {
        // array.length throws NullPointerException for a null array.
        this(array, 0, array.length, handle.copy());
    }

    public IntArrayHandle(int[] array, long offset, long length, Rectangle2 handle) {
        this.array = array;
        this.offset = offset;
        this.length = length;
        handle.copyTo(this.handle);
    }
}
