package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a Byte array one byte per element and reads into an existing array of the same length; a
 * null element throws NullPointerException when unboxed.
 */
class BoxedByteSaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Byte[] arrValue = (Byte[])(Byte[])value;
        for (byte val : arrValue) {
            output.put(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Byte[] arrValue = (Byte[])(Byte[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.get();
        }
    }
}
