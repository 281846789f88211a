package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a float array as four bytes per element in the buffer's byte order and reads the same
 * count back into an existing array.
 */
class FloatArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        float[] arrValue = (float[])(float[])value;
        for (float val : arrValue) {
            output.putFloat(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        float[] arrValue = (float[])(float[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getFloat();
        }
    }
}
