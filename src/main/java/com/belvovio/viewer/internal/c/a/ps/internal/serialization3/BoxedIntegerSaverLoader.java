package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes an Integer array as four bytes per element in the buffer's byte order and reads into an
 * existing array; a null element throws NullPointerException on write.
 */
class BoxedIntegerSaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Integer[] arrValue = (Integer[])(Integer[])value;
        for (int val : arrValue) {
            output.putInt(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Integer[] arrValue = (Integer[])(Integer[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getInt();
        }
    }
}
