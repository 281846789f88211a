/*
 * Expands two-byte gray samples into three-byte pixels by repeating the first byte of each sample.
 * Rows are read sourceStride bytes apart from sourceOffset and written destinationStride apart
 * from destinationOffset.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit for to 24 bit RGB Format
 */
public class Gray16ToRgbDecoder extends PixelConverter {

    public Gray16ToRgbDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelformat,
            ColorModelSource colorModelClass, PixelFormat2 targetPixelformat, int rowBits) {
        super(
                bitsPerPixel,
                x,
                y,
                sourcePixelformat,
                colorModelClass.getPixelFormat(),
                targetPixelformat,
                rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height,
            byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            // Each destination row needs 3 * width bytes and each source row 2 * width bytes;
            // startX is not read.
            int destIndex = destinationOffset + destinationStride * y;
            int sourceIndex = sourceY;
            for (int x = 0; x < width; ++x) {
                byte gray = source[sourceIndex];

                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;

                // The step of 2 skips the second byte of each sample, e.g. 0x34 0x12 gives 34 34
                // 34.
                sourceIndex += 2;
            }
        }
    }
}
