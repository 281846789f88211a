/*
 * Copies a run of bits from one byte array to another at any bit offsets, with bit 0 of each byte
 * being its most significant bit. copyBits walks the source one byte at a time and calls writeBits
 * to merge the bits into the destination; a chunk that crosses a destination byte boundary is
 * written in two parts.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * Copies bits from source to destination using specified bit offsets and bits
 * count to copy.
 */
public class BitCopier {
    /**
     * Copies bits from source.
     */
    public static void copyBits(byte[] source, int sourceOffset,
                                byte[] destination, int destinationOffset, int bitsCount) {
        // i counts the bits still to copy; each pass takes at most the rest of the current source
        // byte.
        for (int i = bitsCount; i > 0; ) {
            int srcBitOffset = sourceOffset % 8;
            int srcByteOffset = sourceOffset / 8;
            byte srcB = source[srcByteOffset];
            int srcBitWriteCount = DoubleMath.min(8 - srcBitOffset, i);
            int dstBitOffset = destinationOffset % 8;
            int dstByteOffset = destinationOffset / 8;
            // Example: destinationOffset 6 and a full source byte of 8 bits gives min(2, 8) = 2
            // bits here; the other 6 bits go into the next destination byte below.
            int dstBitWriteCount = DoubleMath.min(8 - dstBitOffset, srcBitWriteCount);
            // A one-element array lets writeBits hand the updated byte back.
            byte[] dstB = {destination[dstByteOffset]};
            writeBits(srcB, srcBitOffset, dstB,
                    dstBitOffset, dstBitWriteCount);
            destination[dstByteOffset] = dstB[0];
            destinationOffset += dstBitWriteCount;
            // The chunk did not fit in the rest of this destination byte, so its remaining bits
            // start at bit 0 of the following byte.
            if (srcBitWriteCount > dstBitWriteCount) {
                dstB[0] = destination[dstByteOffset = destinationOffset / 8];
                writeBits(srcB, srcBitOffset + dstBitWriteCount,
                        dstB, destinationOffset % 8, srcBitWriteCount - dstBitWriteCount);
                destination[dstByteOffset] = dstB[0];
                destinationOffset += srcBitWriteCount - dstBitWriteCount;
            }
            i -= srcBitWriteCount;
            sourceOffset += srcBitWriteCount;
        }
    }

    /**
     * Keeps the bits of b2[0] outside the window of length bits at offset and fills that window
     * with the length bits of b starting at left. Example: offset 0 and length 1 give the mask
     * 0x80.
     */
    private static void writeBits(byte b, int left, byte[] b2, int offset,
                                  int length) {
        b2[0] = (byte) (int) ((b2[0] & 0xff & (~(((255L >> 8 - offset - length & 0xffffffffL) << (32 - length & 0x1f) & 0xffffffffL)
                >> 24 + offset & 0xffffffffL) & 0xffffffffL & 0xffffffffL) | (((b & 0xff & 0xffffffffL) >> 8 - left - length
                & 0xffffffffL) << (32 - length & 0x1f) & 0xffffffffL) >> 24 + offset & 0xffffffffL) & 0xffffffffL);
    }
}
