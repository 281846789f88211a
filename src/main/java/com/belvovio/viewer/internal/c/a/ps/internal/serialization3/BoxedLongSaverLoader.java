package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import java.nio.ByteBuffer;

/**
 * Writes a Long array as eight bytes per element in the buffer's byte order and reads into an
 * existing array; null elements throw NullPointerException.
 */
class BoxedLongSaverLoader extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Long[] arrValue = (Long[])(Long[])value;
        for (long val : arrValue) {
            output.putLong(val);
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Long[] arrValue = (Long[])(Long[])value;
        for (int i = 0; i < arrValue.length; i++) {
            arrValue[i] = input.getLong();
        }
    }
}
