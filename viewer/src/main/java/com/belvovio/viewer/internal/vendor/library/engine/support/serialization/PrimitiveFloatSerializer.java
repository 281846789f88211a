/*
 * Stores a float array as four bytes per element in the buffer's byte order, so 100 floats take
 * 400 bytes.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

class PrimitiveFloatSerializer extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        float[] floatArray = (float[]) array;

        for (float f : floatArray) {
            buffer.putFloat(f);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        float[] floatArray = (float[]) array;

        for (int i = 0; i < floatArray.length; ++i) {
            floatArray[i] = buffer.getFloat();
        }
    }
}
