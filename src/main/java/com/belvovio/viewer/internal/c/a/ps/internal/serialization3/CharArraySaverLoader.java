package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a char array as two bytes per element in the buffer's byte order and reads that many
 * chars back into an existing array.
 */
class CharArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        char[] arrValue = (char[])(char[])value;
        for (char val : arrValue) {
            output.putChar(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        char[] arrValue = (char[])(char[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getChar();
        }
    }
}
