/*
 * Writes a short array as two bytes per element in the buffer's byte order and reads the same
 * count back into an existing array of that length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

class ShortArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        short[] arrValue = (short[])(short[])value;
        for (short val : arrValue) {
            output.putShort(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        short[] arrValue = (short[])(short[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getShort();
        }
    }
}
