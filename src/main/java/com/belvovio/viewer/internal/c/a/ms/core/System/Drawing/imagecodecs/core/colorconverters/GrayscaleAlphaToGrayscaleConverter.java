/*
 * Keeps only the first byte of each two-byte source pixel, writing one byte per pixel row by row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleAlphaToGrayscaleConverter extends ColorConverter {
    public GrayscaleAlphaToGrayscaleConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        // Walks each requested row from its start position, keeping the first byte of every
        // two-byte pair.
        for (int row = 0; row < height; row++) {
            int i = dataOffset + LineSize * row;
            // Destination rows start destLineBytesWidth bytes apart. Each row fills exactly width
            // bytes from there.
            int destOffset = destDataOffset + destLineBytesWidth * row;
            for (int col = 0; col < width; col++, i += 2) {
                destByteData[destOffset++] = data[i];
            }
        }

    }
}
