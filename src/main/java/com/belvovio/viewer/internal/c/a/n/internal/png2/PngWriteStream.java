/*
 * PngWriteStream extends SegmentStream over a ByteStream and adds writeInt, which emits the low 32
 * bits of a long as four bytes, most significant first, in a single write call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png2;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;

public class PngWriteStream extends SegmentStream {

    public PngWriteStream(ByteStream s) {
        super(s);
    }

    // writes the value as four big-endian bytes
    public void writeInt(long value) {
        // Bits above 31 are dropped and each byte is masked to 0xFF before narrowing; for example
        // 0x100000102 writes 00 00 01 02.
        byte[] buffer = new byte[4];
        buffer[0] = TypeCast.toByte(TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(value, 10) >> 24, 10) & 0xFFL, 10),
                10);
        buffer[1] = TypeCast.toByte(TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(value, 10) >> 16, 10) & 0xFFL, 10),
                10);
        buffer[2] = TypeCast.toByte(TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(value, 10) >> 8, 10) & 0xFFL, 10),
                10);
        buffer[3] = TypeCast.toByte(TypeCast.toLong(TypeCast.toLong(value, 10) & 0xFFL, 10), 10);
        // All four bytes go out in one write call.
        write(buffer, 0, buffer.length);
    }
}
