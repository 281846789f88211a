/*
 * Packs 3-byte pixels into little-endian 16-bit pixels of three 5-bit fields: the third byte goes
 * in bits 0-4, the second in 5-9 and the first in 10-14, while bit 15 stays zero.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Type24To16Bit1Converter extends PixelConverter {
    public Type24To16Bit1Converter(int width, int height, int srcStride, PixelFormat2 srcPixelFormat, Rectangle2 bounds, PixelFormat2 pixelFormat, int destStride) {
        super(width, height, srcStride, srcPixelFormat, bounds.duplicate(), pixelFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcIndex + srcStride * row;
            int destOffset = row * destStride + destIndex;
            int srcOffset = rowStart;
            for (int i = 0; i < width; ++i) {
                byte first = srcBuffer[srcOffset++];
                byte second = srcBuffer[srcOffset++];
                // Dividing by 255 / 31 and adding 0.5 rounds to 0..31, so 255 becomes 31 and 128
                // becomes 16; the 0x1f masks keep each field within its five bits.
                int packed = 0x1f & (int) ((srcBuffer[srcOffset++] & 0xff) / 8.225806451612904 + 0.5)
                        | (0x1f & (int) ((second & 0xff) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int) ((first & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // The low byte is stored first, then the high byte.
                destBuffer[destOffset++] = (byte) (packed & 0xff);
                destBuffer[destOffset++] = (byte) ((packed & 0xff00) >> 8);
            }
        }
    }
}
