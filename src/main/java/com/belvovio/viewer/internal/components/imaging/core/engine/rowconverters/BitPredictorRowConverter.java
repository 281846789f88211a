/*
 * Undoes a horizontal difference predictor on pixels smaller than a byte, packed from the most
 * significant bit down. convertBits walks the source byte by byte, adds each pixel field to the
 * running previous value within the pixel's bit range and, when asked, writes the sum back into
 * that field. convertPixels decodes in place, accumulatePixels only advances the running value,
 * and resetPreviousPixel restarts it at zero.
 */
package com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters;

import com.belvovio.viewer.internal.components.imaging.core.Rectangle;
import com.belvovio.viewer.internal.components.imaging.core.engine.common.MathUtils;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;

/**
 Converter applying horizontal bit difference predictor.
 */
public class BitPredictorRowConverter extends PixelRowConverter {

    // bit mask covering the bits of one pixel
    private final byte bitMask;

    // the value of previous pixel
    private byte previousValue;

    public BitPredictorRowConverter(int pixelBits, int width, int height, Rectangle roi) {
        super(pixelBits, width, height, roi.deepClone());
        // For 4-bit pixels this is 0x0F; it bounds both the extracted field and the running sum.
        this.bitMask = (byte) ((1 << pixelBits) - 1);
    }

    @Override
    protected void convertPixels(int[] dstOffset, RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        this.convertBits(dstOffset, src, lineIndex, pixelIndex, pixelCount, true);
    }

    @Override
    protected void resetPreviousPixel() {
        this.previousValue = 0;
    }

    @Override
    protected void accumulatePixels(RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        int startCount = 0;
        int[] result = new int[1];
        // Runs the decoder without writing, so only previousValue moves forward; the pixel count
        // lands in result[0].
        this.convertBits(result, src, lineIndex, pixelIndex, pixelCount, false);
        int processedCount = result[0];
    }

    /**
     * index is a byte position in the source and pos a bit offset inside that byte, counted from
     * the most significant bit.
     */
    private void convertBits(int[] dstOffset, RawDataAccessor src, int index, int pos, int pixelCount, boolean processDestination) {
        int pixelBits = this.getPixelBits();

        // assign global state to current context
        byte nxtpx = this.previousValue;

        while (pixelCount > 0) {
            // Whole pixels left in the current byte: with 2-bit pixels and pos 0 this is 4, read
            // at shifts 6, 4, 2 and 0.
            int numPixels = MathUtils.min(pixelCount, (8 - pos) / pixelBits);
            byte value = src.getByte(index);
            for (int c = 1; c <= numPixels; c++) {
                // Adds the field to the previous sum and wraps it: with 2-bit pixels, previous 3
                // and field 2 give (3 + 2) & 3 = 1.
                nxtpx = (byte) ((nxtpx & 0xFF) + ((byte) ((value & 0xFF) >> (8 - pos - c * pixelBits) & (this.bitMask & 0xFF)) & 0xFF) & 0xFF & (this.bitMask & 0xFF));
                if (processDestination) {
                    byte[] newValue = new byte[]{value};
                    this.setBits(newValue, nxtpx, 8 - pos - c * pixelBits);
                    value = newValue[0];
                }

                dstOffset[0]++;
            }

            if (processDestination) {
                src.setByte(index, value);
            }

            pos += numPixels * pixelBits;
            if (pos == 8) {
                pos = 0;
                index++;
            }

            pixelCount -= numPixels;
        }

        // update state of converter (result of last pixel)
        this.previousValue = nxtpx;
    }

    // shift in 'OR' concept
    private void setBits(byte[] s, byte d, int numShiftBits) {
        // Clears the pixel's field and ORs in the new value: with mask 0x03 and shift 4 the kept
        // bits are 0xCF, so s 0xFF and d 1 give 0xDF.
        byte ds = (byte) ((d & 0xFF) << numShiftBits);
        int mask = (this.bitMask & 0xFF) << numShiftBits;
        mask = (byte) (mask ^ (~0));
        s[0] = (byte) ((((s[0] & 0xFF) & (((byte) (mask) & 0xFF))) & 0xFF) | (ds & 0xFF));
    }
}
