/*
 * Builds a 16-bit pixel from the first byte of each two-byte source pixel. It scales that byte to
 * 5 bits, repeats it in three 5-bit fields, and writes it low byte first.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class GrayScaleAlphaToBgr16Converter extends ColorConverter {
    /**
     * Keeps the 5 bits of one field.
     */
    private static final int ByteMask = 31;

    private static final int SampleSize = 2;

    public GrayScaleAlphaToBgr16Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        int x;
        int destOffset;
        for (int y = 0; y < height; ++y) {
            int srcOffset = dataOffset + this.LineSize * y;
            destOffset = y * destLineBytesWidth + destDataOffset;

            for (x = 0; x < width; ++x) {
                // Reads the first byte of each pair and scales 0 to 255 down to 0 to 31, rounding
                // half up. For example, 255 gives 31.0 + 0.5, truncated to 31, and 128 gives about
                // 15.56 + 0.5, truncated to 16.
                int value = ByteMask & (int) ((data[x * 2 + srcOffset] & 255) / 8.225806451612904D + 0.5D);
                // Fields sit at bits 0 to 4, 5 to 9 and 10 to 14, and bit 15 stays 0. For value 16
                // the result is 0x4210.
                int color = value | (value << 5) | (value << 10);
                // Written low byte first: 0x4210 becomes 0x10 then 0x42. Each pixel takes 2
                // destination bytes.
                destByteData[destOffset++] = (byte) (color & 255);
                destByteData[destOffset++] = (byte) ((color & '\uff00') >> 8);
            }
        }

    }
}
