/*
 * Copies a byte array to or from the buffer in one bulk call; if fewer bytes remain than the array
 * length, an exception is thrown and nothing is transferred.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveByteSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        byte[] byteArray = (byte[]) array;
        buffer.put(byteArray);
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        buffer.get((byte[]) array);
    }
}
