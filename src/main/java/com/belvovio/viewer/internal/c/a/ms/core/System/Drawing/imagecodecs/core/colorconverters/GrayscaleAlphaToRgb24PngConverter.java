/*
 * Writes three copies of the first byte of each two-byte source pixel, giving three bytes per
 * pixel. The second byte of each pair is skipped.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayscaleAlphaToRgb24PngConverter extends ColorConverter {
    public GrayscaleAlphaToRgb24PngConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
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
                // The post-increment reads the first byte, and the following increment skips the
                // second, so x moves 2 per pixel.
                byte value = data[x++];
                ++x;
                // The destination gets 3 bytes per pixel, so its stride must be at least width *
                // 3.
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
            }
        }

    }
}
