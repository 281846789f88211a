package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Deflate bits reader class
 */
public class DeflateBitsReader {
    /**
     * Entry n - 1 keeps the low n bits, for n from 1 to 8.
     */
    private static final byte[] firstBitsMask = {
            (byte) 0x01, (byte) 0x03, (byte) 0x07, (byte) 0x0F,
            (byte) 0x1F, (byte) 0x3F, (byte) 0x7F, (byte) 0xFF};
    private final StreamContainer streamContainer;
    private int currentByte;
    private int usedBitIndex;

    /**
     * Initializes a new instance of the DeflateBitsReader class.
     *
     * @param streamContainer StreamContainer
     */
    public DeflateBitsReader(StreamContainer streamContainer) {
        this.streamContainer = streamContainer;
        // -1 means no byte is buffered, so the first readBits call loads one.
        this.usedBitIndex = -1;
    }

    /**
     * Read bytes from stream.
     *
     * @param buffer      Byte array.
     * @param offset      Offset.
     * @param count       Number of bytes to read.
     * @return Number of bytes read.
     */
    public int readBytes(byte[] buffer, int offset, int count) {
        // Any unread bits of the current byte are dropped, so byte reads always start on a byte
        // boundary.
        skipBits();
        return this.streamContainer.read(buffer, offset, count);
    }

    /**
     * Read bits from stream.
     *
     * @param count Number of bits to read.
     * @return The bits read.
     */
    public int readBits(int count) {
        // Bits are taken least significant first, and each new group is placed above the bits
        // already collected. Because the result is an int, count is limited to 32.
        int result = 0;
        int shift = 0;
        while (count > 0) {
            // An index of 8 means the buffered byte is used up.
            if (usedBitIndex < 0 || 8 <= usedBitIndex) {
                this.currentByte = streamContainer.readByte();
                this.usedBitIndex = 0;
                // readByte returns -1 at end of stream, and running out in the middle of a bit
                // field is an error.
                if (currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }
            int min = 0;
            // Takes only the bits left in the current byte when the request is larger. For
            // example, with usedBitIndex 5 and count 6, 3 bits come from this byte and 3 from the
            // next.
            if (usedBitIndex + count - 8 > 0) {
                min = 8 - this.usedBitIndex;
            } else {
                min = count;
            }
            result |= (this.currentByte & Operators.castToInt32(firstBitsMask[min - 1], 6)) << shift;
            shift += min;
            usedBitIndex += min;
            // The consumed bits are shifted out so the next group starts at bit 0. A fully used
            // byte is reloaded on the next pass.
            if (usedBitIndex < 8) {
                currentByte >>= min;
            }
            count -= min;
        }

        return result;
    }

    /**
     * Skip bits.
     */
    public void skipBits() {
        usedBitIndex = -1;
    }
}
