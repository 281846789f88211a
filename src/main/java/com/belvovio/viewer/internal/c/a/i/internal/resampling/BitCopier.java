/*
 * Copies a run of bits, addressed from the most significant bit of each byte, from a byte array
 * into either a byte array or a ByteBuffer2, leaving the other target bits untouched. Each loop
 * pass takes the bits left in the current source byte, writes as many as fit into the current
 * target byte through mergeBits, and writes any remainder into the next target byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * BitCopier utility class. Bit offsets count from the most significant bit of
 * each byte.
 * 
 */
public final class BitCopier
{
    private BitCopier()
    {
    }

    public static void copyBits(byte[] sourceBytes, int sourceOffset, byte[] targetBytes, int targetOffset, int count)
    {
        int currentIndex = count;
        while (currentIndex > 0)
        {
            byte sourceValue = sourceBytes[sourceOffset / 8];
            // Bits to take from this source byte: with sourceOffset 5 and 10 bits left this is
            // min(3, 10) = 3; the target offset then decides how those 3 bits split.
            int sourceLength = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(8 - sourceOffset % 8, currentIndex);

            byte[] aggregatedValueArray = new byte[] { targetBytes[targetOffset / 8] };

            // With targetOffset 6 only min(2, 3) = 2 bits fit here, so the third bit goes to bit 0
            // of the next target byte in the block below.
            int copyLength = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(8 - targetOffset % 8, sourceLength);
            mergeBits(sourceValue, sourceOffset % 8, aggregatedValueArray, targetOffset % 8, copyLength);
            targetBytes[targetOffset / 8] = aggregatedValueArray[0];
            targetOffset += copyLength;

            // The rest of the source bits spill over into the next target byte.
            if (sourceLength > copyLength)
            {
                aggregatedValueArray[0] = targetBytes[targetOffset / 8];
                mergeBits(sourceValue, sourceOffset % 8 + copyLength, aggregatedValueArray, targetOffset % 8, sourceLength - copyLength);

                targetBytes[targetOffset / 8] = aggregatedValueArray[0];
                targetOffset += sourceLength - copyLength;
            }

            currentIndex -= sourceLength;
            sourceOffset += sourceLength;
        }
    }

    public static void copyBitsToAccessor(byte[] source, int sourceIndex, ByteBuffer2 target, int targetIndex, int count)
    {
        int currentIndex = count;
        while (currentIndex > 0)
        {
            byte sourceValue = source[sourceIndex / 8];
            int sourceLength = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(8 - sourceIndex % 8, currentIndex);

            byte[] aggregatedValueArray = new byte[] { target.get(targetIndex / 8) };

            int copyLength = com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Min(8 - targetIndex % 8, sourceLength);
            // Same split as copyBits, but the target byte is read and written through get and set
            // on the buffer.
            mergeBits(sourceValue, sourceIndex % 8, aggregatedValueArray, targetIndex % 8, copyLength);

            target.set(targetIndex / 8, aggregatedValueArray[0]);
            targetIndex += copyLength;

            // The rest of the source bits spill over into the next target byte.
            if (sourceLength > copyLength)
            {
                aggregatedValueArray[0] = target.get(targetIndex / 8);
                mergeBits(sourceValue, sourceIndex % 8 + copyLength, aggregatedValueArray, targetIndex % 8, sourceLength - copyLength);

                target.set(targetIndex / 8, aggregatedValueArray[0]);
                targetIndex += sourceLength - copyLength;
            }

            currentIndex -= sourceLength;
            sourceIndex += sourceLength;
        }
    }

    /**
     * Overwrites count bits of the single byte in aggregatedValueArray, starting resultOffset bits
     * from the top, with count bits of rawValue starting offset bits from the top; callers keep
     * offset + count and resultOffset + count at most 8. For resultOffset 2 and count 3 the mask
     * is 255 >>> 3 = 31, shifted left 29 and right 26, giving 00111000.
     */
    private static void mergeBits(byte rawValue, int offset, byte[] aggregatedValueArray, int resultOffset, int count)
    {
        // count one bits starting resultOffset bits from the most significant bit
        long mask = (((255L >>> (8 - resultOffset - count)) << ((32 - count) & 0x1f)) & 0xffffffffL) >>> (24 + resultOffset);

        // count source bits taken at offset and moved to resultOffset
        long sourceValue = ((((rawValue & 0xffL) >>> (8 - offset - count)) << ((32 - count) & 0x1f)) & 0xffffffffL) >>> (24 + resultOffset);

        aggregatedValueArray[0] = (byte) ((aggregatedValueArray[0] & 0xffL & ~mask) | sourceValue);
    }

}
