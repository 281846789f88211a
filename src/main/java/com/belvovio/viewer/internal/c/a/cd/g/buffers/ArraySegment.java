/*
 * Describes a slice of an array by offset and length, together with the rectangle it covers, and
 * offers typed casts of the array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.codepages.Rectangle2;

import java.lang.reflect.Array;

public class ArraySegment<T> {
    public final Object array;
    public final long offset;
    public final long length;
    public final Rectangle2 bounds = new Rectangle2();

    public ArraySegment(Object array, Rectangle2 bounds) {
        // Covers the whole array from offset zero; Array.getLength throws IllegalArgumentException
        // if the object is not an array.
        this(array, 0, Array.getLength(array), bounds);
    }

    public ArraySegment(Object array, long offset, long count, Rectangle2 bounds) {
        this.array = array;
        this.offset = offset;
        this.length = count;
        // The bounds are written into this segment's own Rectangle2 through copyTo rather than
        // stored as the given reference.
        bounds.copyTo(this.bounds);
    }

    public <TArray> TArray getArray() {
        //noinspection unchecked
        return (TArray)this.array;
    }

    /**
     * Throws ClassCastException unless the segment wraps a byte[]; getInts likewise needs an
     * int[].
     */
    public byte[] getBytes() {
        return (byte[]) this.array;
    }

    public int[] getInts() {
        return (int[]) this.array;
    }
}
