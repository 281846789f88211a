/*
 * Copies the first three bytes of each four-byte source pixel into a packed three-byte destination
 * pixel and drops the fourth byte. convertLine overrides the PixelConverter hook and walks the
 * block row by row, using the inherited sourceLineSize to find source rows and the given stride
 * for destination rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class AlphaStripConverter extends PixelConverter {
    private final static int channelCount = 4;

    public AlphaStripConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            // startX is added as a raw byte offset, not scaled by the pixel size, and each further
            // row adds one whole source line.
            int rowIndex = startX + (sourceLineSize * y);
            int destinationIndex = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                // Source pixels are four bytes wide and only bytes 0 to 2 are read; for x = 2 that
                // is rowIndex + 8 to rowIndex + 10.
                int sourceIndex = x * 4 + rowIndex;
                byte red = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte blue = source[sourceIndex];

                // Bytes keep their order, and the destination advances three bytes per pixel, so
                // row y fills width * 3 bytes from offset + y * stride.
                destination[destinationIndex++] = red;
                destination[destinationIndex++] = green;
                destination[destinationIndex++] = blue;
            }
        }
    }
}
