package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a double array as eight bytes per element in the buffer's byte order and reads the same
 * count back into an existing array.
 */
class DoubleArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        double[] arrValue = (double[])(double[])value;
        for (double val : arrValue) {
            output.putDouble(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        double[] arrValue = (double[])(double[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getDouble();
        }
    }
}
