/*
 * Reduces two-byte samples to one byte each by keeping the first byte of every pair across the
 * whole source array.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit samples to 8 bit by keeping every second byte
 */
public class AlphaChannelDecoder extends PixelConverter {

    public AlphaChannelDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModelSource, PixelFormat2 targetPixelFormat, int rowBits) {
        super(bitsPerPixel, x, y, sourcePixelFormat,
                colorModelSource.getPixelFormat(), targetPixelFormat, rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        // Both indices start at 0, and the offset, stride, startX, width and height arguments are
        // not read; destination needs half of source.length rounded up, e.g. 5 source bytes fill
        // destination[0..2] from source[0], source[2] and source[4].
        int destIndex = 0;
        for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex += 2) {
            destination[destIndex++] = source[sourceIndex];
        }
    }
}
