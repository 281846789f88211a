/*
 * Stores a Boolean array as one byte per element, 1 for true and 0 for false; any nonzero byte
 * reads back as true.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class BoxedBooleanSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        Boolean[] boolArray = (Boolean[]) array;

        for (Boolean b : boolArray) {
            // A null element throws NullPointerException when it is unboxed.
            buffer.put(b ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        Boolean[] boolArray = (Boolean[]) array;

        for (int i = 0; i < boolArray.length; ++i) {
            boolArray[i] = buffer.get() != 0;
        }
    }
}
