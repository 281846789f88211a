/*
 * Stores a Character array as two bytes per element in the buffer's byte order, and reads the
 * values back as new boxed characters.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class BoxedCharacterSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        Character[] charArray = (Character[]) array;

        // Unboxing in the loop header throws NullPointerException on a null element.
        for (char c : charArray) {
            buffer.putChar(c);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        Character[] charArray = (Character[]) array;

        for (int i = 0; i < charArray.length; ++i) {
            charArray[i] = buffer.getChar();
        }
    }
}
