/*
 * Stores a short array as two bytes per element in the buffer's byte order; 2048 shorts fill 4096
 * bytes.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveShortSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        short[] shortArray = (short[]) array;

        for (short s : shortArray) {
            buffer.putShort(s);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        short[] shortArray = (short[]) array;

        for (int i = 0; i < shortArray.length; i++) {
            shortArray[i] = buffer.getShort();
        }
    }
}
