/*
 * Packs bits into bytes in memory, lowest bit first, and builds a signed unary code on top of
 * single bits. Write codes, call flush to emit any partial byte, then read the bytes with toBytes.
 */
package com.belvovio.viewer.internal.compression4;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;

public class BitWriter {
    private StreamWriter2 writer;
    private byte bitBuffer;
    private int bitCount;

    public BitWriter() {
        writer = new StreamWriter2(new BufferStream());
        writer.setAutoFlush(true);
        bitCount = 0;
        bitBuffer = 0;
    }

    // bits are packed starting from the least significant bit of each byte
    private void writeBit(int bit) {
        // bit must be 0 or 1; a larger value would reach higher positions of the byte.
        bitBuffer = (byte) ((bitBuffer & 0xFF) | (byte) (bit << bitCount) & 0xFF);
        bitCount++;
        if (bitCount == 8) {
            writer.getStream().writeByte(bitBuffer);
            bitCount = 0;
            bitBuffer = 0;
        }
    }

    /**
     * Zero costs one 0 bit; otherwise it writes |i| ones, a 0 and a sign bit (1 for negative), so
     * -2 becomes 1,1,0,1.
     */
    public final void writeCode(int i) {
        if (i == 0) {
            writeBit(0);
        } else {
            int len = MathUtils.absInt(i);
            for (int k = 0; k < len; k++)
                writeBit(1);
            writeBit(0);
            writeBit(i > 0 ? 0 : 1);
        }
    }

    public final void flush() {
        if (bitCount > 0) {
            writer.getStream().writeByte(bitBuffer);
            bitCount = 0;
            bitBuffer = 0;
        }
    }

    public final byte[] toBytes() {
        return ((BufferStream) writer.getStream()).toArray();
    }
}
