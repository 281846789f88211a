/*
 * Wraps an array object with an offset, a length and its own copy of a source rectangle, and hands
 * the array back cast to whatever type the caller asks for.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

import java.lang.reflect.Array;

public class ArraySegment<T> {
    /**
     Array segment
     */
    public final Object array;
    /**
     Offset within the original array
     */
    public final long offset;

    /**
     Length of the segment
     */
    public final long length;

    /**
     Source rectangle
     */
    public final Rectangle2 rect = new Rectangle2();


    /**
     * Covers the whole array, with offset 0 and a length read by reflection, so array must be a
     * Java array or Array.getLength throws.
     */
    public ArraySegment(Object array, Rectangle2 rect) {
        this(array, 0, Array.getLength(array), rect);
    }


    public ArraySegment(Object array, long offset, long length, Rectangle2 rect) {
        this.array = array;
        this.offset = offset;
        this.length = length;
        // Writes rect's values into this segment's own Rectangle2 instead of keeping the caller's
        // object.
        rect.copyTo(this.rect);
    }

    /**
     * The cast is unchecked, so a wrong type fails with ClassCastException only where the caller
     * uses the result.
     */
    public <TArray> TArray getArray() {
        return ((TArray) array);
    }

    /**
     * Each typed getter throws ClassCastException when the array holds another element type.
     */
    public byte[] getBytes() {
        return (byte[]) array;
    }

    public int[] getInts() {
        return (int[]) array;
    }

    public long[] getLongs() {
        return (long[]) array;
    }

    public float[] getFloats() {
        return (float[]) array;
    }
}
