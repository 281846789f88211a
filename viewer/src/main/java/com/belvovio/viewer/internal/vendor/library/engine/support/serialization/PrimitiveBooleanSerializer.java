/*
 * Stores a boolean array as one byte per element, 1 for true and 0 for false.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveBooleanSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        boolean[] boolArray = (boolean[]) array;

        for (boolean b : boolArray) {
            buffer.put(b ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        boolean[] boolArray = (boolean[]) array;

        for (int i = 0; i < boolArray.length; ++i) {
            // Any nonzero byte reads as true, so a stored 2 or -1 also gives true.
            boolArray[i] = buffer.get() != 0;
        }
    }
}
