/*
 * Turns each two-byte source pixel into four bytes. The first byte is repeated three times and
 * then followed by a constant 0xFF byte.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayScaleAlphaToRgba32PngConverter extends ColorConverter {
    public GrayScaleAlphaToRgba32PngConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        int x;
        int srcOffset;
        int destOffset;
        for (int y = 0; y < height; ++y) {
            srcOffset = dataOffset + this.LineSize * y;
            destOffset = y * destLineBytesWidth + destDataOffset;
            x = srcOffset;

            for (int i = 0; i < width; ++i) {
                byte value = data[x];
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                // -1 is 0xFF as a signed byte. It is written for every pixel whatever the source's
                // second byte holds, because that byte is skipped.
                destByteData[destOffset++] = -1;
                x += 2;
            }
        }

    }
}
