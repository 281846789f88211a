/*
 * Copies any run of bits from a byte array into another byte array or into a ByteBuffer2, with bit
 * offsets counted from the most significant bit of each byte. Both copy methods walk the source
 * one byte at a time and take the bits left in the current source byte. They hand each piece to
 * writeBits, and split it in two when it crosses a destination byte boundary. writeBits merges the
 * chosen bits into one destination byte and keeps that byte's other bits.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Copies bits from one place to another.
 */
public final class BitCopier
{
    /**
     * Copies bits.
     *
     * @param source      The source.
     * @param srcOffset   The source offset.
     * @param dest        The destination.
     * @param destOffset  The destination offset.
     * @param bitsToWrite The amount of bits to write.
     */
    public static void copyBits(byte[] source, int srcOffset, byte[] dest, int destOffset, int bitsToWrite)
    {
        int remaining = bitsToWrite;
        while (remaining > 0)
        {
            // Each step takes at most the rest of the current source byte; srcOffset 3 with 10
            // bits remaining gives 5 bits this step.
            int skippedInSource = srcOffset % 8;
            byte sourceByte = source[srcOffset / 8];
            int bitsFromThisStep = com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.min(8 - skippedInSource, remaining);

            int bitsSkipped = destOffset % 8;
            byte dstByte = dest[destOffset / 8];
            int availableBits = 8 - bitsSkipped;
            // The step's bits may not fit in the current destination byte: at destOffset 6 only 2
            // of those 5 bits go here, and the other 3 go to the start of the next byte in the
            // block below.
            int bitsToStoreInDest1 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.min(availableBits, bitsFromThisStep);
            // A one-element array serves as writeBits' in/out byte.
            byte[] dstByteArr = new byte[] {dstByte};
            writeBits(sourceByte, skippedInSource, dstByteArr, bitsSkipped, bitsToStoreInDest1);
            dest[destOffset / 8] = dstByteArr[0];
            destOffset += bitsToStoreInDest1;
            if (bitsFromThisStep > bitsToStoreInDest1)
            {
                dstByteArr[0] = dest[destOffset / 8];
                writeBits(sourceByte, skippedInSource + bitsToStoreInDest1, dstByteArr, destOffset % 8,
                    bitsFromThisStep - bitsToStoreInDest1);
                dest[destOffset / 8] = dstByteArr[0];
                destOffset += bitsFromThisStep - bitsToStoreInDest1;
            }
            remaining -= bitsFromThisStep;
            srcOffset += bitsFromThisStep;
        }
    }

    /**
     * Same algorithm as copyBits, except that destination bytes are read and written through the
     * buffer's getByte and set.
     */
    public static void copyBitsToBuffer(byte[] source, int srcOffset, com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2 dest,
        int destOffset, int bitsToWrite)
    {
        int remaining = bitsToWrite;
        while (remaining > 0)
        {
            int skippedInSource = srcOffset % 8;
            byte sourceByte = source[srcOffset / 8];
            int bitsFromThisStep = com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.min(8 - skippedInSource, remaining);

            int bitsSkipped = destOffset % 8;
            byte dstByte = dest.getByte(destOffset / 8);
            int availableBits = 8 - bitsSkipped;
            int bitsToStoreInDest1 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.min(availableBits, bitsFromThisStep);
            byte[] dstByteArr = new byte[] {dstByte};
            writeBits(sourceByte, skippedInSource, dstByteArr, bitsSkipped, bitsToStoreInDest1);
            dest.set(destOffset / 8, dstByteArr[0]);
            destOffset += bitsToStoreInDest1;
            if (bitsFromThisStep > bitsToStoreInDest1)
            {
                dstByteArr[0] = dest.getByte(destOffset / 8);
                writeBits(sourceByte, skippedInSource + bitsToStoreInDest1, dstByteArr, destOffset % 8,
                    bitsFromThisStep - bitsToStoreInDest1);
                dest.set(destOffset / 8, dstByteArr[0]);
                destOffset += bitsFromThisStep - bitsToStoreInDest1;
            }
            remaining -= bitsFromThisStep;
            srcOffset += bitsFromThisStep;
        }
    }

    private static void writeBits(byte value, int srcOffset, byte[] bufferAndResult, int dstOffset, int count)
    {
        long b = value & 0xffl;
        long dst = bufferAndResult[0] & 0xffl;
        // mask of the destination bits that are replaced
        long mask = (((0xffl >>> (8 - dstOffset - count)) << (32 - count & 0x1f)) & 0xffffffffl) >>> (24 + dstOffset);
        // Moves the count selected bits, counted from the source byte's top bit, to the top of a
        // 32-bit word and then down to dstOffset within the low byte; the mask above is built the
        // same way, so dstOffset 6 with count 2 gives mask 0x03.
        b = ((b >>> (8 - srcOffset - count)) << (32 - count & 0x1f)) & 0xffffffffl;
        long temp = b >>> (24 + dstOffset);
        // Clears the masked bits and ORs in the new ones, so the rest of the destination byte is
        // kept.
        dst = (dst & ((~mask) & 0xffffffffl)) | temp;

        bufferAndResult[0] = (byte) (dst);
    }
}
