package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Contains methods for copying bit ranges between byte arrays.
 */
public class BitCopy {

    /**
     * Offsets count from the most significant bit, and sourceOffset + count and destOffset + count
     * must not exceed 8. Only the target bits change: source 101xxxxx with sourceOffset 0, count 3
     * and destOffset 2 gives mask 00111000 and bits 00101000.
     */
    private static void writeBits(byte value, int sourceOffset, byte[] dest, int destOffset, int count) {
        // value        - source value
        // dest         - single-element holder of the destination byte
        // sourceOffset - bit offset in source value
        // destOffset   - bit offset in destination value
        // count        - bits count

        // Mask and bits are computed as unsigned 32-bit values.
        long m = ((((0xffL >> (8 - destOffset - count)) & 0xffffffffL) << ((32 - count) & 0x1f)) & 0xffffffffL)
                >> (24 + destOffset) & 0xffffffffL;

        long bits = (((((value & 0xff) >> (8 - sourceOffset - count)) & 0xffffffffL) << ((32 - count) & 0x1f))
                & 0xffffffffL) >> (24 + destOffset) & 0xffffffffL;

        dest[0] = (byte) (int) (((dest[0] & 0xff & ~m & 0xffffffffL) | bits) & 0xffffffffL);
    }

    public static void copyBits(byte[] source, int sourceOffset, byte[] dest, int destOffset, int count) {
        while (count > 0) {
            // Each pass takes the rest of the current source byte and splits it when it crosses a
            // destination byte boundary. For example, source bit 3 to destination bit 6 writes 2
            // bits, then 3 bits into the next byte.
            int srcBits = MathUtils.minInt(8 - sourceOffset % 8, count);
            int dstBits = MathUtils.minInt(8 - destOffset % 8, srcBits);
            byte[] dstValue = {dest[destOffset / 8]};
            writeBits(source[sourceOffset / 8], sourceOffset % 8, dstValue, destOffset % 8, dstBits);
            dest[destOffset / 8] = dstValue[0];
            destOffset += dstBits;
            if (srcBits > dstBits) {
                dstValue[0] = dest[destOffset / 8];
                writeBits(source[sourceOffset / 8], sourceOffset % 8 + dstBits, dstValue, destOffset % 8, srcBits - dstBits);
                dest[destOffset / 8] = dstValue[0];
                destOffset += srcBits - dstBits;
            }
            sourceOffset += srcBits;
            count -= srcBits;
        }
    }
}
