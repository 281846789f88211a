/*
 * Writes the elements of a Short[] to a ByteBuffer as consecutive shorts, and reads shorts back in
 * the same order into the array's existing slots, using the buffer's byte order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * <strong>BufferCopier</strong> implementation for Short values.
 */
public class ShortArrayCopier extends BufferCopier {

    @Override
    public void write(Object unsafeArray, ByteBuffer buffer) {
        Short[] array = (Short[]) unsafeArray;
        // Unboxing a null element throws NullPointerException.
        for (short i : array) {
            buffer.putShort(i);
        }
    }

    @Override
    public void read(Object unsafeArray, ByteBuffer buffer) {
        Short[] array = (Short[]) unsafeArray;
        // Fills every slot; the array's length sets how many shorts are consumed.
        for (int i = 0; i < array.length; i++) {
            array[i] = buffer.getShort();
        }
    }
}
