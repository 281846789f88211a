/*
 * Reorders 4-byte pixels from blue, green, red, alpha order into red, green, blue, alpha order,
 * one row at a time. The constructor only forwards its arguments to PixelConverter, passing the
 * color model taken from the ColorModelSource. All the per-pixel work happens in convert.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class BgraToRgba extends PixelConverter {

    public BgraToRgba(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
    }

    @Override
    protected void convert(byte[] src, int srcOffset, int srcBitsOffset, int headerLength, int scanLength, byte[] dst, int dstOffset, int dstStride) {
        // Runs scanLength rows of headerLength pixels. Source rows start srcStride bytes apart,
        // using a PixelConverter field, and destination rows start dstStride bytes apart, so
        // either side may carry row padding.
        for (int y = 0; y < scanLength; ++y) {
            int srcOffset2 = srcOffset + srcStride * y;
            int dstOffset2 = y * dstStride + dstOffset;
            int srcPtr = srcOffset2;
            for (int x = 0; x < headerLength; ++x) {
                byte blue = src[srcPtr++];
                byte green = src[srcPtr++];
                byte red = src[srcPtr++];
                byte alpha = src[srcPtr++];
                dst[dstOffset2++] = red;
                dst[dstOffset2++] = green;
                dst[dstOffset2++] = blue;
                dst[dstOffset2++] = alpha;
            }
        }
    }
}
