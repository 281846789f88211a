/*
 * Stores an int array as four bytes per element in the buffer's byte order; a 1024-element array
 * fills 4096 bytes.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveIntSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        int[] intArray = (int[]) array;

        for (int i : intArray) {
            buffer.putInt(i);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        int[] intArray = (int[]) array;

        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = buffer.getInt();
        }
    }
}
