package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class Rgb24ToGray extends PixelConverter {

    public Rgb24ToGray(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
    }

    /**
     * Copies the first byte of every 3-byte pixel of each row in src to dst. By position, srcX is
     * the source offset; rows start srcStride and dstStride bytes apart.
     */
    @Override
    protected void convert(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        int dstPtr = 0;

        for (int y = 0; y < height; y++) {
            int Idx = srcX + y * srcStride;
            dstPtr = dstOffset + y * dstStride;
            for (int x = 0; x < width; x++, Idx+=3) {

                dst[dstPtr++] = src[Idx];
            }
        }

    }
}
