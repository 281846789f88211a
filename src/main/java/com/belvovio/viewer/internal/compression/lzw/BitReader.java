/*
 * Reads values of 1 or more bits from a byte stream, least significant bit first. The value is
 * assembled low to high across byte boundaries. A partly used byte is held between calls, and
 * readBytes or reset drops it so that the next read starts at a fresh byte.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.shared.lib.engine.system.exceptions.EndOfStreamException;

public class BitReader {

    /**
     * Masks for taking 1 to 8 low bits. The -1 entry is 0xFF once it is masked with 255 at use.
     */
    private static final byte[] bitMasks = {1, 3, 7, 15, 31, 63, 127, -1};

    private final StreamSegment source;
    /**
     * Counts bits already consumed from currentByte; -1 means no byte is loaded yet. Reaching 8
     * triggers loading the next byte.
     */
    private int bitsLeft;
    private int currentByte;

    public BitReader(StreamSegment source) {
        this.source = source;
        bitsLeft = -1;
    }

    /**
     * Resets first, so any unread bits of the current byte are discarded before the raw copy.
     */
    public int readBytes(byte[] data, int position, int length) {
        reset();
        return source.readBuffer(data, position, length);
    }

    /**
     * Example: readBits(3) loads a byte, returns its low 3 bits and shifts the rest down. A
     * following readBits(7) takes the remaining 5 bits as bits 0-4, then loads a new byte for bits
     * 5-6.
     */
    public int readBits(int bitCount) {
        int result = 0;
        int offset = 0;
        while (bitCount > 0) {
            if (bitsLeft < 0 || 8 <= bitsLeft) {
                currentByte = source.readByte();
                bitsLeft = 0;
                // A stream returning -1 means there are no more bytes, and the read fails with
                // EndOfStreamException instead of returning partial bits.
                if (currentByte == -1) throw new EndOfStreamException();
            }
            int count = bitsLeft + bitCount > 8 ? 8 - bitsLeft : bitCount;
            result |= (currentByte & (bitMasks[count - 1] & 255)) << offset;
            offset += count;
            bitsLeft += count;
            if (bitsLeft < 8) currentByte >>= count;
            bitCount -= count;
        }
        return result;
    }

    public void reset() {
        bitsLeft = -1;
    }
}
