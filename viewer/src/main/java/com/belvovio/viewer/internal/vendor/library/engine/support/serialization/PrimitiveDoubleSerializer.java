/*
 * Stores a double array as eight bytes per element in the buffer's byte order; 100 doubles take
 * 800 bytes, and running out partway leaves the earlier elements written.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveDoubleSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        double[] doubleArray = (double[]) array;

        for (double d : doubleArray) {
            buffer.putDouble(d);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        double[] doubleArray = (double[]) array;

        for (int i = 0; i < doubleArray.length; ++i) {
            doubleArray[i] = buffer.getDouble();
        }
    }
}
