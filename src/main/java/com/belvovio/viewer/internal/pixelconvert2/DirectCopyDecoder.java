/*
 * Copies raw rows from source to destination without changing any byte. A whole multi-row block
 * goes through one bulk arraycopy when possible, and every other case uses one arraycopy per row.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to directly copy rows of bytes
 */
public final class DirectCopyDecoder extends PixelConverter {

    /**
     * Field initialisers run after the super constructor, so the strides compared here are already
     * set.
     */
    private final boolean directCopy = destStride == sourceStride;

    public DirectCopyDecoder(int bitsPerPixel, int x, int y, ColorModelSource colorModelSource, int rowBits,
            PixelFormat2 sourcePixelFormat) {
        super(
                bitsPerPixel,
                x,
                y,
                sourcePixelFormat,
                colorModelSource.getPixelFormat(),
                sourcePixelFormat,
                rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {

        // endX is the byte that holds the last bit of the span, e.g. startX 4 bits and width 3 at
        // 8 bits per pixel give (4+24-1)/8 = 3; startX then becomes byte 0, so 4 bytes are copied
        // per row.
        int endX = (startX + width * bitsPerPixel - 1) / 8;
        startX = startX / 8;

        if (directCopy && height > 1 && startX == 0 && endX == rowBytes) {
            System.arraycopy(source, sourceOffset, destination, destinationOffset, destinationStride * height);
        } else {
            int length1 = endX - startX + 1;
            int sourceOff = sourceOffset;

            for (int i = 0; i < height; i++) {
                System.arraycopy(source, sourceOff, destination, destinationOffset + i * destinationStride, length1);
                sourceOff += sourceStride;
            }
        }
    }
}
