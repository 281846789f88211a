package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 8 bit to 8bit with alpha
 */
public class Gray8ToGrayAlphaDecoder extends PixelConverter {
    public Gray8ToGrayAlphaDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat,
                colorModel.getPixelFormat(), targetPixelFormat, rowBits);
    }

    /**
     * Walks the whole source from index 0, writing each byte followed by 0xFF from destination
     * index 0. The destination needs 2 * source.length bytes.
     */
    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        int destinationIndex = 0;
        for (int index = 0; index < source.length; index++) {
            byte gray = source[index];
            destination[destinationIndex] = gray;
            destination[destinationIndex + 1] = (byte) (0xFF);

            destinationIndex += 2;
        }
    }
}
