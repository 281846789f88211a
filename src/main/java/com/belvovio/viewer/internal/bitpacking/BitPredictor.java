package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 The Bit predictor.
*/
public class BitPredictor extends PredictorBase {
    private byte accumulator;
    private final byte mask;

    /**
     Initializes a new instance of the <see cref="BitPredictor"/> class.

     @param bitsPerPixel  The bits per pixel.
     @param width  The width.
     @param height The height.
     @param region The region.
    */
    public BitPredictor(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.copy());
        // Selects the low bitsPerPixel bits; 2 bits per pixel gives 0x03.
        mask = (byte) ((1 << bitsPerPixel) - 1);
    }

    /**
     Predicts the row for the given bytes.

     @param outOffset  The output buffer offset.
     @param data       The data.
     @param offset     The offset.
     @param bitsToSkip The bits to skip.
     @param count      The count.
    */
    @Override
    protected void predictRow(int[] outOffset, ByteBuffer2 data, int offset, int bitsToSkip, int count) {
        predictBits(outOffset, data, offset, bitsToSkip, count, true);
    }

    /**
     Resets accumulator.
    */
    @Override
    protected void resetAccumulator() {
        accumulator = 0;
    }

    /**
     Predicts the segment for the given bytes.

     @param data       The data.
     @param offset     The offset.
     @param bitsToSkip The bits to skip.
     @param count      The count.
    */
    @Override
    protected void predictSegment(ByteBuffer2 data, int offset, int bitsToSkip, int count) {
        // Only the accumulator is advanced; the output count goes to a throwaway array.
        predictBits(new int[] {0}, data, offset, bitsToSkip, count, false);
    }

    private void predictBits(int[] outOffset, ByteBuffer2 data, int startOffset, int bitsToSkip, int count, boolean update) {
        int factor;
        int totalSkip;
        int skip;
        int skipBits = bitsToSkip;
        int bitsPerPixel = getBitsPerPixel();
        byte sum = accumulator;
        int offset = startOffset;
        byte[] value = new byte[] {0};
        while (count > 0) {
            // Only pixels that fit in the rest of the current byte are taken in one pass.
            skip = MathHelper.Min(count, (8 - skipBits) / bitsPerPixel);
            byte srcValue = data.getElement(offset);
            for (int i = 1; i <= skip; i++) {
                // Pixels are ordered most-significant first. With 2 bits per pixel and no skip,
                // pixel 1 sits at shift 6.
                factor = ((srcValue & 0xff) >> (8 - skipBits - i * bitsPerPixel)) & (mask & 0xff);
                sum = (byte)((sum & 0xff) + ((byte)factor & 0xff));

                // The running sum is kept modulo 2^bitsPerPixel.
                sum = (byte) ((sum & 0xff) & (mask & 0xff));
                if (update) {
                    value[0] = srcValue;
                    mergeBits(value, sum, 8 - skipBits - i * bitsPerPixel);
                    srcValue = (byte) value[0];
                }

                outOffset[0]++;
            }

            // The byte is written back once, after all of its pixels have been merged.
            if (update)
                data.setElement(offset, srcValue);

            totalSkip = skipBits + skip * bitsPerPixel;
            // The next byte is reached only when exactly 8 bits have been used.
            if (totalSkip == 8) {
                skipBits = 0;
                offset++;
            } else {
                skipBits = totalSkip;
            }

            count -= skip;
        }

        accumulator = sum;
    }

    /**
     * Replaces the bitsPerPixel bits starting at the given shift with the value and keeps the
     * other bits.
     */
    private void mergeBits(byte[] v1, byte value, int shift) {
        byte shifted = (byte)((value & 0xff) << shift);
        int mask1 = (this.mask & 0xff) << shift;
        v1[0] = (byte) ((v1[0] & 0xff) & ((byte) (mask1 ^ 0xFF) & 0xff));
        v1[0] = (byte) ((v1[0] & 0xff) | (shifted & 0xff));
    }
}
