/*
 * Expands one-byte gray pixels into four-byte pixels, writing the byte into the first three
 * positions and skipping the fourth, row by row with the given strides.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 8 bit for to 32 bit Format; the fourth byte of each pixel is left as is
 */
public class Rgb8ToRgbaDecoder extends PixelConverter {
    public Rgb8ToRgbaDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModelSource, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat, colorModelSource.getPixelFormat(), targetPixelFormat, rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            int destIndex = destinationOffset + destinationStride * y;
            for (int x = 0; x < width; ++x) {
                byte gray = source[x + sourceY];
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                // The fourth byte is stepped over and not written, so destination keeps whatever
                // it held there; each row spans 4 * width bytes, e.g. width 3 writes 9 of 12
                // bytes, and startX is not read.
                destIndex++;
            }
        }
    }
}
