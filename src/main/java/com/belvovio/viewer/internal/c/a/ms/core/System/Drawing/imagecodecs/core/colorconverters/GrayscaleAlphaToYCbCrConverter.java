/*
 * Produces three-byte pixels from the first byte of each two-byte source pixel. That byte is
 * copied into the first position, and the other two positions are set to 0x80.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleAlphaToYCbCrConverter extends ColorConverter {
    public GrayscaleAlphaToYCbCrConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        // Walks each row of the area. Y takes the gray byte; Cb and Cr are -128, the byte 0x80,
        // the neutral chroma for gray.
        for (int y = 0; y < height; ++y) {
            int destOffset = y * destLineBytesWidth + destDataOffset;
            // i starts at the row's first source byte and moves 2 per pixel, so only the first
            // byte of each pair is read.
            for (int x = 0, i = dataOffset + this.LineSize * y; x < width; ++x, i += 2) {
                destByteData[destOffset] = data[i];
                destByteData[destOffset + 1] = -128;
                destByteData[destOffset + 2] = -128;
                // Advances one three-byte destination pixel, so the destination stride must cover
                // width * 3 bytes.
                destOffset += 3;
            }
        }

    }
}
