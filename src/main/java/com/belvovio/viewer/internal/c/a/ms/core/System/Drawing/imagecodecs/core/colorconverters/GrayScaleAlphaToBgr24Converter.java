/*
 * Expands each two-byte source pixel into three destination bytes by repeating its first byte. The
 * second byte of each pair is never read.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayScaleAlphaToBgr24Converter extends ColorConverter {
    public GrayScaleAlphaToBgr24Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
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
            // x walks source bytes from the start of the row.
            x = srcOffset;

            for (int i = 0; i < width; ++i) {
                // Each pixel writes 3 bytes, so destLineBytesWidth must be at least width * 3 for
                // rows not to overlap.
                byte value = data[x];
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                destByteData[destOffset++] = value;
                // Steps past the second byte of the pair to the next pixel's first byte.
                x += 2;
            }
        }

    }
}
