package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a Character array as two bytes per element in the buffer's byte order and reads back into
 * an existing array; null elements throw NullPointerException on write.
 */
class BoxedCharacterSaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Character[] arrValue = (Character[])(Character[])value;
        for (char val : arrValue) {
            output.putChar(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Character[] arrValue = (Character[])(Character[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getChar();
        }
    }
}
