/*
 * Turns each two-byte sample into three bytes, its first byte followed by two 0x80 bytes, across
 * the whole source array.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit for to 24 bit RGB Format
 */
public class Rgb16ToRgbPaddedDecoder extends PixelConverter {
    public Rgb16ToRgbPaddedDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat,
                colorModel.getPixelFormat(), targetPixelFormat, rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        // Both indices start at 0, and every argument except source and destination is ignored, so
        // destination needs 3 bytes per 2 source bytes, e.g. 10 source bytes fill
        // destination[0..14].
        int destIndex = 0;
        for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex += 2) {
            byte gray = source[sourceIndex];
            destination[destIndex] = gray;
            destination[destIndex + 1] = (byte) 0x80;
            destination[destIndex + 2] = (byte) 0x80;
            destIndex += 3;
        }
    }
}
