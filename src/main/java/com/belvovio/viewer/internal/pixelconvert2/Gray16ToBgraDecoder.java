/*
 * Expands two-byte gray samples into four-byte pixels by taking the first byte of each sample,
 * repeating it in the first three positions and adding 0xFF as the fourth byte. Rows are read
 * sourceStride bytes apart from sourceOffset and written destinationStride apart from
 * destinationOffset.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit for to 32 bit BGRA Format
 */
public class Gray16ToBgraDecoder extends PixelConverter {
    public Gray16ToBgraDecoder(
            int bitsPerPixel,
            int x,
            int y,
            PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModelClass,
            PixelFormat2 destPixelFormat,
            int rowBits) {
        // colorModelClass is dereferenced here, so a null one throws before the base constructor
        // runs.
        super(
                bitsPerPixel,
                x,
                y,
                sourcePixelFormat,
                colorModelClass.getPixelFormat(),
                destPixelFormat,
                rowBits);
    }

    @Override
    protected void convert(
            byte[] source,
            int sourceOffset,
            int startX,
            int width,
            int height,
            byte[] destination,
            int destinationOffset,
            int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            int destIndex = destinationOffset + destinationStride * y;
            int sourceIndex = sourceY;
            for (int x = 0; x < width; ++x) {
                // Only the first byte of each pair is kept, and the step of 2 skips the second,
                // e.g. bytes 0x34 0x12 become 34 34 34 FF; startX is not read.
                byte gray = source[sourceIndex];

                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = gray;
                destination[destIndex++] = (byte) 0xFF;

                sourceIndex += 2;
            }
        }
    }
}
