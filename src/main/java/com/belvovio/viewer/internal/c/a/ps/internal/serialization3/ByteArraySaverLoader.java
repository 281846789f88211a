package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Copies a byte array into or out of the buffer in one bulk call; the array's length sets how many
 * bytes move.
 */
class ByteArraySaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        output.put((byte[])(byte[])value);
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        input.get((byte[])(byte[])value);
    }
}
