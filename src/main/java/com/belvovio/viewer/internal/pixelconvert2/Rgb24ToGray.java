package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class Rgb24ToGray extends PixelConverter {

    public Rgb24ToGray(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
    }

    /**
     * Copies the first byte of every 3-byte group in src to dst starting at index 0. Offsets,
     * sizes and strides are not used, so dst needs ceil(src.length / 3) bytes.
     */
    @Override
    protected void convert(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        int dstPtr = 0;

        for (int Idx = 0; Idx < src.length; Idx+=3) {

            dst[dstPtr++] = src[Idx];
        }

    }
}
