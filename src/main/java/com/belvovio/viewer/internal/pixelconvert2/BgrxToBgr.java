/*
 * Drops the fourth byte of each 4-byte blue, green, red, padding pixel and keeps the three color
 * bytes in their order, so each row shrinks from 4 to 3 bytes per pixel. Construction only
 * forwards its arguments to PixelConverter.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class BgrxToBgr extends PixelConverter {

    public BgrxToBgr(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
    }

    @Override
    protected void convert(byte[] src, int srcOffset, int srcBitsOffset, int headerLength, int scanLength, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < scanLength; ++y) {
            int srcOffset2 = srcOffset + srcStride * y;
            int dstOffset2 = y * dstStride + dstOffset;
            int srcPtr = srcOffset2;
            for (int x = 0; x < headerLength; ++x) {
                byte blue = src[srcPtr++];
                byte green = src[srcPtr++];
                byte red = src[srcPtr++];
                // The fourth byte is skipped, not copied. With 10 pixels per row, the source row
                // spans 40 bytes and the destination row 30.
                srcPtr++;
                dst[dstOffset2++] = blue;
                dst[dstOffset2++] = green;
                dst[dstOffset2++] = red;
            }
        }
    }
}
