package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelConverter;

/**
 * RGB pass through converter.
 */
public class RgbPassThroughConverter extends PixelConverter {

    /**
     * Initializes a new instance of the RgbPassThroughConverter class.
     *
     * @param inner The inner sink.
     */
    public RgbPassThroughConverter(RawDataLoader inner) {
        this.innerSink = inner;
        this.pixelFormat = PixelFormat2.getRgb24BppInterleaved();
    }

    //region Methods

    /**
     * Override this method to do the actual conversion of the row data.
     *
     * @param row    Row data.
     * @param result Conversion result.
     */
    @Override
    protected void convertRow(byte[] row, byte[] result) {
        // Copies the row unchanged. result must be at least as long as row, and any bytes past
        // row.length are left as they were.
        System.arraycopy(row, 0, result, 0, row.length);
    }

    /**
     * Override this method if pixel would be resampled.
     *
     * @param samples Pixels samples.
     * @return Resampled pixels.
     */
    @Override
    protected byte[] toBytes(int[] samples) {
        // Three bytes per pixel; the top byte of each sample is dropped.
        byte[] bytes = new byte[samples.length * 3];
        int resultIndex = 0;

        for (int pixelIndex = 0; pixelIndex < samples.length; pixelIndex++) {
            int pixel = samples[pixelIndex];

            // Written in R, G, B order, matching the interleaved RGB format set in the
            // constructor.
            bytes[resultIndex++] = (byte) ((pixel >> 16) & 0xFF); // Red
            bytes[resultIndex++] = (byte) ((pixel >> 8) & 0xFF); // Green
            bytes[resultIndex++] = (byte) (pixel & 0xFF); // Blue
        }

        return bytes;
    }
    //endregion
}
