/*
 * Walks every 3-byte group in the whole src array, ignoring the offset, size and stride arguments.
 * For each group it writes the first byte followed by an opaque 255 alpha, starting at dst[0]. A
 * 6-byte src yields 4 bytes, so dst needs two bytes per group.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class Rgb24ToGrayAlpha extends PixelConverter {

    public Rgb24ToGrayAlpha(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
    }

    @Override
    protected void convert(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        int dstPtr = 0;

        for (int Idx = 0; Idx < src.length; Idx+=3) {

            dst[dstPtr + 0] = src[Idx];
            dst[dstPtr + 1] = (byte)255; //alpha

            dstPtr += 2;
        }

    }
}
