/*
 * Expands two-byte samples into three-byte pixels by repeating the first byte of each sample. Work
 * proceeds row by row from sourceOffset and destinationOffset, with strides sourceStride and
 * destinationStride.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit for to 24 bit RGB Format
 */
public class Rgb16ToRgbDecoder extends PixelConverter {
    public Rgb16ToRgbDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat,
                colorModel.getPixelFormat(), targetPixelFormat, rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            int destIndex = destinationOffset + destinationStride * y;
            // startX is not read; each destination row needs 3 * width bytes.
            int sourceIndex = sourceY;
            for (int x = 0; x < width; ++x) {
                // The post-increment and the next line together step two bytes per pixel and drop
                // the second byte, e.g. 0x34 0x12 gives 34 34 34.
                byte gray = source[sourceIndex++];
                sourceIndex++;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
            }
        }
    }
}
