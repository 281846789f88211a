/*
 * Undoes horizontal differencing on byte samples: each byte of a pixel is added, modulo 256, to
 * the same byte of the previous pixel, and the result is written back into the raw data. The carry
 * array holds the last reconstructed pixel between calls. onRowStart clears it at each row start,
 * and processSource advances it over pixels clipped away on the left, so visible pixels after them
 * still get correct values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

import java.util.Arrays;

/**
 * Implementation of the horizontal differencing predictor for 8-bit samples.
 */
public class BytePredictor extends PredictorRasterStream {
    private final int rowBytes;
    private final byte[] carry;

    public BytePredictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion) {
        super(bitsPerPixel, width, height, clipRegion.Clone());

        // Bytes per pixel, one carry entry per byte; 24 bits per pixel gives 3.
        this.rowBytes = bitsPerPixel / 8;
        this.carry = new byte[rowBytes];
    }

    @Override
    protected void applyPredictor(int[] offsetHolder, ByteCollection rawData, int offset, int bitOffset, int width) {
        int[] buf = new int[this.rowBytes];

        for (int i = 0; i < rowBytes; i++) {
            buf[i] = carry[i] & 0xff;
        }

        for (int c = 0; c < width; c++) {
            for (int i = 0; i < rowBytes; i++) {
                // With carry 250 and stored byte 10, the result is (10 + 250) & 0xFF = 4.
                buf[i] = (byte) ((rawData.getByte(offset + i) & 0xff) + buf[i]) & 0xFF;
                rawData.setByte(offset + i, (byte) buf[i]);
            }

            offset += rowBytes;
        }

        // offsetHolder counts output pixels, not bytes.
        offsetHolder[0] += width;

        for (int i = 0; i < this.rowBytes; i++) {
            carry[i] = (byte) buf[i];
        }
    }

    @Override
    protected void onRowStart() {
        Arrays.fill(carry, (byte) 0);
    }

    @Override
    protected void processSource(ByteCollection rawData, int offset, int bitOffset, int width) {
        // Same sum as applyPredictor, but nothing is written back, so only carry changes.
        int[] buf = new int[this.rowBytes];

        for (int i = 0; i < rowBytes; i++) {
            buf[i] = carry[i] & 0xff;
        }

        for (int c = 0; c < width; c++) {
            for (int i = 0; i < rowBytes; i++) {
                buf[i] = (byte) ((rawData.getByte(offset + i) & 0xff) + buf[i]) & 0xFF;
            }

            offset += rowBytes;
        }

        for (int i = 0; i < rowBytes; i++) {
            carry[i] = (byte) buf[i];
        }
    }
}
