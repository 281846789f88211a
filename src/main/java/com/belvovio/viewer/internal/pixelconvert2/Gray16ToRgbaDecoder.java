/*
 * Converts two-byte gray samples to four-byte pixels: the first byte of each sample fills the
 * first three positions and 0xFF fills the fourth. Rows are read and written with strides
 * sourceStride and destinationStride. The bytes produced match those of Gray16ToBgraDecoder.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit for to 32 bit RGBA Format
 */
public class Gray16ToRgbaDecoder extends PixelConverter {
    public Gray16ToRgbaDecoder(
            int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits) {
        super(
                bitsPerPixel,
                x,
                y,
                sourcePixelFormat,
                colorModel.getPixelFormat(),
                targetPixelFormat,
                rowBits);
    }

    @Override
    protected void convert(
            byte[] source,
            int sourceOffset,
            int startX, int width, int height,
            byte[] destination,
            int destinationOffset,
            int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            // Each destination row needs 4 * width bytes, starting at destinationOffset plus y
            // times destinationStride; startX is not read.
            int destIndex = destinationOffset + destinationStride * y;
            int sourceIndex = sourceY;
            for (int x = 0; x < width; ++x) {
                byte gray = source[sourceIndex];

                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = (byte) 0xFF;

                // Advancing by 2 drops the second byte of each sample.
                sourceIndex += 2;
            }
        }
    }
}
