/*
 * Undoes a byte-wise horizontal difference predictor in place. Each pixel spans pixelBits / 8
 * bytes, and each byte position keeps its own running sum modulo 256, carried across calls in
 * previousPixel until resetPreviousPixel clears it. accumulatePixels advances the same sums
 * without writing to the source.
 */
package com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters;

import com.belvovio.viewer.internal.components.imaging.core.Rectangle;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;

import java.util.Arrays;

/**
 Converter applying byte difference predictor (8bpp).
 */
public class BytePredictorRowConverter extends PixelRowConverter {
    // storing the value of previous pixel
    private final byte[] previousPixel;
    private final int len;

    public BytePredictorRowConverter(int pixelBits, int width, int height, Rectangle roi) {
        super(pixelBits, width, height, roi.deepClone());
        // Bytes per pixel, so 24-bit pixels keep 3 separate sums.
        this.len = pixelBits / 8;
        this.previousPixel = new byte[this.len];
    }

    @Override
    protected void convertPixels(int[] dstOffset, RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        int[] result = new int[this.len];
        for (int index = 0; index < this.len; index++) {
            result[index] = this.previousPixel[index] & 0xFF;
        }

        for (int c = 0; c < pixelCount; c++) {
            for (int i = 0; i < this.len; i++) {
                // lineIndex is the byte offset of the current pixel; with previous 10 and stored
                // bytes 5 then 250, the decoded values are 15 and 9, since 265 wraps to 9.
                result[i] = (byte) ((src.getByte(lineIndex + i) & 0xFF) + result[i]) & 0xFF;
                src.setByte(lineIndex + i, (byte) result[i]);
            }

            lineIndex += this.len;
        }

        // Advances by pixels, not bytes.
        dstOffset[0] += pixelCount;

        // set previous pixel
        for (int index = 0; index < this.len; index++) {
            this.previousPixel[index] = (byte) result[index];
        }
    }

    @Override
    protected void resetPreviousPixel() {
        Arrays.fill(this.previousPixel, (byte) 0);
    }

    @Override
    protected void accumulatePixels(RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        int[] result = new int[this.len];
        for (int index = 0; index < this.len; index++) {
            result[index] = this.previousPixel[index] & 0xFF;
        }

        for (int c = 0; c < pixelCount; c++) {
            for (int i = 0; i < this.len; i++) {
                // Same sum as in convertPixels, but the source is left untouched so only the
                // carried state moves forward.
                result[i] = (byte) ((src.getByte(lineIndex + i) & 0xFF) + result[i]) & 0xFF;
            }

            lineIndex += this.len;
        }

        // set previous pixel
        for (int index = 0; index < this.len; index++) {
            this.previousPixel[index] = (byte) result[index];
        }
    }
}
