/*
 * Decodes bit-packed palette indices stored as running deltas. Each sample of bitsPerPixel bits is
 * added to an accumulator that wraps within the sample mask, and the accumulated value picks an
 * ARGB int from the palette. convertRow writes decoded colors into an int[] target, and
 * flushPixels advances the accumulator over samples without writing anything. onRowStart zeroes
 * the accumulator, so the running sum carries across calls only until the next row starts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

public class BitPackedDeltaDecoder extends AbstractBitmapConverter {
    /**
     * Has the low bitsPerPixel bits set, so 4 bits gives 0x0F; it both extracts each sample and
     * wraps the accumulator.
     */
    private final byte sampleMask;
    private final int[] palette;
    /**
     * Running sum of the row's deltas, kept between convertRow and flushPixels calls so a row can
     * be decoded in pieces.
     */
    private byte accumulator;

    public BitPackedDeltaDecoder(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 absoluteCoordinates) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        //noinspection NumericCastThatLosesPrecision
        this.sampleMask = (byte) ((1 << bitsPerPixel) - 1);
        this.palette = palette;
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int sourceOffset, int bitOffset, int sourceWidth) {
        int[] rgbValues = TypeHelper.cast(target, int[].class);
        int bitsPerPixel = getBitsPerPixel();

        byte sampleMask = this.sampleMask;
        int[] palette = this.palette;

        byte accumulator = this.accumulator;

        while (sourceWidth > 0) {
            // Counts the pixels left in the current byte from bitOffset, capped at the remaining
            // width; with bitsPerPixel 2 and bitOffset 4 this gives (8 - 4) / 2 = 2.
            int localCount = MathHelper.min(sourceWidth, (8 - bitOffset) / bitsPerPixel);
            byte byteValue = sourceBuff.getByte(sourceOffset);

            for (int i = 1; i <= localCount; i++) {
                // Samples are taken from the most significant bits first: with 4 bits and
                // bitOffset 0, the first sample shifts by 4 and the second by 0.
                int shift = (8 - bitOffset - (i * bitsPerPixel));
                byte sampleIndex = (byte) (((byteValue & 0xFF) >> shift) & (sampleMask & 0xFF));
                accumulator = (byte) ((accumulator & 0xFF) + (sampleIndex & 0xFF));
                // Masking keeps the sum modulo 2^bitsPerPixel, so the palette index stays inside
                // the mask; with mask 0x0F, 14 + 3 = 17 wraps to 1.
                accumulator = (byte) (accumulator & 0xFF & (sampleMask & 0xFF));
                rgbValues[index[0]++] = palette[accumulator & 0xFF];
            }

            bitOffset += localCount * bitsPerPixel;
            // The source byte advances only when bitOffset lands exactly on 8.
            if (bitOffset == 8) {
                bitOffset = 0;
                sourceOffset++;
            }

            sourceWidth -= localCount;
        }

        this.accumulator = accumulator;
    }

    @Override
    protected void onRowStart() {
        this.accumulator = 0;
    }

    @Override
    protected void flushPixels(ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        int bitsPerPixel = getBitsPerPixel();

        byte sampleMask = this.sampleMask;

        byte accumulator = this.accumulator;

        while (len > 0) {
            int localCount = MathHelper.min(len, (8 - offset2) / bitsPerPixel);
            byte byteValue = sourceBuff.getByte(offset);

            for (int i = 1; i <= localCount; i++) {
                int shift = (8 - offset2 - (i * bitsPerPixel));
                byte sampleIndex = (byte) (((byteValue & 0xFF) >> shift) & (sampleMask & 0xFF));
                accumulator = (byte) ((accumulator & 0xFF) + (sampleIndex & 0xFF));
                accumulator = (byte) (accumulator & 0xFF & (sampleMask & 0xFF));
            }

            offset2 += localCount * bitsPerPixel;
            if (offset2 == 8) {
                offset2 = 0;
                offset++;
            }

            len -= localCount;
        }

        this.accumulator = accumulator;
    }
}
