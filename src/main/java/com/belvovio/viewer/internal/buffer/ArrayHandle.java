/*
 * Wraps an array object with an offset, a length and a rectangle held in its own final field. The
 * typed getters cast the stored array without checking it, so a caller must ask for the element
 * type the array really has, or get a ClassCastException.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

import java.lang.reflect.Array;

public class ArrayHandle<T> {
    
    public final Object array;
    public final Rectangle2 handle = new Rectangle2();
    public final long offset;
    public final long length;

    public ArrayHandle(Object array, Rectangle2 handle) {
        // Spans the whole array, from offset 0 to Array.getLength, which throws if array is null
        // or is not an array.
        this(array, 0, Array.getLength(array), handle);
    }

    public ArrayHandle(Object array, long offset, long length, Rectangle2 handle) {
        this.array = array;
        this.offset = offset;
        this.length = length;
        handle.copyTo(this.handle);
    }

    public <TArray> TArray getArray() {
        return (TArray) this.array;
    }

    public byte[] getBytes() {
        return (byte[]) this.array;
    }

    public int[] getInts() {
        return (int[]) this.array;
    }

    public float[] getFloats() {
        return (float[]) this.array;
    }
}
