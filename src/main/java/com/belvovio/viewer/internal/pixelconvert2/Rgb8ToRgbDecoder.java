/*
 * Expands one-byte gray pixels into three-byte pixels by repeating each byte three times. Rows are
 * read sourceStride bytes apart from sourceOffset and written destinationStride apart from
 * destinationOffset.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 8 bit for to 24 bit RGB Format
 */
public class Rgb8ToRgbDecoder extends PixelConverter {
    public Rgb8ToRgbDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelformat,
            ColorModelSource colorModelSource, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelformat, colorModelSource.getPixelFormat(), targetPixelFormat, rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            // startX is not read; each source row supplies width bytes and each destination row
            // needs 3 * width, e.g. width 4 reads 4 bytes and writes 12.
            int destIndex = destinationOffset + destinationStride * y;
            for (int x = 0; x < width; ++x) {
                byte gray = source[x + sourceY];
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
            }
        }
    }
}
