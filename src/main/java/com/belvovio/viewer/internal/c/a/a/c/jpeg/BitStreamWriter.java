/*
 * Packs variable-length bit codes, most significant bit first, into bytes on a JpegFrameHeader
 * stream, and writes a zero byte after each 0xFF it emits. Between calls, bitBuffer and bitCount
 * hold the bits of an unfinished byte. flush completes that byte with one bits and then clears the
 * state.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class BitStreamWriter {
    private final JpegFrameHeader stream;
    private int bitBuffer;
    private int bitCount;
    public BitStreamWriter(JpegFrameHeader output) {
        stream = output;
        bitCount = 0;
        bitBuffer = 0;
    }

    public final JpegFrameHeader getStream() {
        return stream;
    }

    public final void writeBits(int value, int count) {
        int temp;

        if (count == 0) {
            throw new ExceptionBase("Attempt to write 0 bits");
        }

        bitCount += count;
        value &= (1 << count) - 1;
        // Pending bits sit from bit 23 downward; e.g. with bitCount 0, writeBits(5, 3) makes
        // bitCount 3, puts 101 in bits 23..21 and emits nothing yet.
        temp = ((value) << (24 - bitCount)) | bitBuffer;
        for (; bitCount >= 8; bitCount -= 8) {
            int tmp = (temp >> 16) & 0xFF;
            writeByte((byte) tmp);
            // a 0xFF byte is followed by a stuffed zero byte
            if (tmp == 255) {
                writeByte((byte) 0);
            }
            temp <<= 8;
        }

        bitBuffer = temp;
    }

    public final void writeByte(byte value) {
         stream.writeByte(value);
    }

    public final void flush() {
        // Seven one bits complete any partial byte (at most 7 bits pending) so that it is emitted;
        // the surplus ones are dropped by the reset.
        writeBits(127, 7);
        bitBuffer = bitCount = 0;
    }
}
