package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a Double array as eight bytes per element in the buffer's byte order and reads into an
 * existing array; a null element throws NullPointerException on write.
 */
class BoxedDoubleSaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Double[] arrValue = (Double[])(Double[])value;
        for (double val : arrValue) {
            output.putDouble(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Double[] arrValue = (Double[])(Double[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getDouble();
        }
    }
}
