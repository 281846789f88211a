package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes an int array as four bytes per element in the buffer's byte order and reads that many
 * ints back into an existing array.
 */
class IntArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        int[] arrValue = (int[])(int[])value;
        for (int val : arrValue) {
            output.putInt(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        int[] arrValue = (int[])(int[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getInt();
        }
    }
}
