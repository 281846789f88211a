/*
 * Writes a boolean array as one byte per element, 1 for true and 0 for false, and reads into an
 * existing array, where any nonzero byte is true.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

class BooleanArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        boolean[] arrValue = (boolean[])(boolean[])value;
        for (boolean val : arrValue) {
            output.put(val ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        boolean[] arrValue = (boolean[])(boolean[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.get() != 0;
        }
    }
}
