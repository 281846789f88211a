/*
 * Writes four bytes per two-byte source pixel: the first source byte three times, then 0xFF. Only
 * the first byte of each pair is read.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleAlphaToBgr32Converter extends ColorConverter {
    private static final int SampleSize = 2;

    public GrayscaleAlphaToBgr32Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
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
                // Masking with 255 and casting back to byte leaves the byte value unchanged.
                byte value = (byte) (data[x] & 255);
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                // A constant 0xFF, written as -1, fills the fourth byte of every pixel.
                destByteData[destOffset++] = -1;
                x += 2;
            }
        }

    }
}
