package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a Float array as four bytes per element in the buffer's byte order and reads into an
 * existing array; a null element throws NullPointerException on write.
 */
class BoxedFloatSaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Float[] arrValue = (Float[])(Float[])value;
        for (float val : arrValue) {
            output.putFloat(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Float[] arrValue = (Float[])(Float[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getFloat();
        }
    }
}
