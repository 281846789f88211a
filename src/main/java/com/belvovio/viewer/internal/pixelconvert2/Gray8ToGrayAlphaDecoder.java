/*
 * Widens one-byte gray pixels into two-byte pairs of gray followed by 0xFF.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 8 bit to 8bit with alpha
 */
public class Gray8ToGrayAlphaDecoder extends PixelConverter {
    /**
     * A null colorModel throws from getPixelFormat() before the base constructor runs.
     */
    public Gray8ToGrayAlphaDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat,
                colorModel.getPixelFormat(), targetPixelFormat, rowBits);
    }

    /**
     * Writes each of width bytes of each row followed by 0xFF; rows start sourceStride and
     * destinationStride bytes apart.
     */
    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int index = sourceOffset + sourceStride * y;
            int destinationIndex = destinationOffset + destinationStride * y;
            // The source index moves one byte per pixel in the loop header, while the destination
            // index moves two bytes below, so each destination row needs 2 * width bytes, e.g.
            // 0x40 0x80 become 40 FF 80 FF; startX is not read.
            for (int x = 0; x < width; x++, index++) {
                byte gray = source[index];
                destination[destinationIndex] = gray;
                destination[destinationIndex + 1] = (byte) (0xFF);

                destinationIndex += 2;
            }
        }
    }
}
