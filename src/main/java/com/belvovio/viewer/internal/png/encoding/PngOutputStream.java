/*
 * Wraps a base stream as a sub-stream and adds a writer for 32-bit big-endian integers, the form
 * PNG uses for chunk lengths and header fields.
 */
package com.belvovio.viewer.internal.png.encoding;

import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class PngOutputStream extends SubStream {
    public PngOutputStream(Stream2 baseStream) {
        super(baseStream);
    }

    public void writeInt(long value) {
        // Emits the low 32 bits most significant byte first in a single write; for example,
        // 0x0000010A becomes 00 00 01 0A, and higher bits are masked off.
        byte[] data = new byte[4];
        data[0] = TypeHelper.toByte(TypeHelper.toUnsignedLong(
                TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(value, 10) >> 24, 10) & 0xFFL, 10), 10);
        data[1] = TypeHelper.toByte(TypeHelper.toUnsignedLong(
                TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(value, 10) >> 16, 10) & 0xFFL, 10), 10);
        data[2] = TypeHelper.toByte(TypeHelper.toUnsignedLong(
                TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(value, 10) >> 8, 10) & 0xFFL, 10), 10);
        data[3] = TypeHelper.toByte(TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(value, 10) & 0xFFL, 10), 10);
        write(data, 0, data.length);
    }
}
