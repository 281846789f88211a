/*
 * Stores a char array as two bytes per char in the buffer's byte order, so 10 chars move the
 * buffer position forward by 20.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveCharSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        char[] charArray = (char[]) array;

        for (char c : charArray) {
            buffer.putChar(c);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        char[] charArray = (char[]) array;

        for (int i = 0; i < charArray.length; ++i) {
            charArray[i] = buffer.getChar();
        }
    }
}
