/*
 * Writes a long array as eight bytes per element in the buffer's byte order and reads the same
 * count back into an existing array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

class LongArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        long[] arrValue = (long[])(long[])value;
        for (long val : arrValue) {
            output.putLong(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        long[] arrValue = (long[])(long[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getLong();
        }
    }
}
