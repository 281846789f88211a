/*
 * Stores a long array as eight bytes per element in the buffer's byte order; 512 longs fill 4096
 * bytes.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveLongSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        long[] longArray = (long[]) array;

        for (long l : longArray) {
            buffer.putLong(l);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        long[] longArray = (long[]) array;

        for (int i = 0; i < longArray.length; i++) {
            longArray[i] = buffer.getLong();
        }
    }
}
