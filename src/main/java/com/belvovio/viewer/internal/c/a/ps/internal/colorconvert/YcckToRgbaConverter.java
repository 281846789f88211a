package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;

/**
 * Converts three-byte Y, Cb, Cr source pixels to four-byte RGBA through the chroma tables
 * inherited from YCbCrTableBase. Alpha is always opaque.
 */
public class YcckToRgbaConverter extends YCbCrTableBase {
    /**
     * Performs the specific color conversion on a single line.
     *
     * @param src       The source line buffer.
     * @param srcOffset The offset in src buffer.
     * @param srcX      The x-coordinate. It allows to know the position of line
     *                  in source image.
     * @param width     The line width in pixels.
     * @param height    The number of lines.
     * @param dst       The destination line buffer.
     * @param dstOffset The offset in dst buffer.
     * @param dstStride The destination line width.
     */
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        // Every lookup adds limitOffset, which shifts y plus a chroma term into the table's index
        // range.
        int limitOffset = Bounds.getOffset();
        byte[] limitTable = Bounds.getTable();

        for (int i = 0; i < height; i++) {
            int srcLineOffset = srcOffset + i * lineSize;
            int dstLineOffset = dstOffset + i * dstStride;

            for (int j = 0; j < width; j++) {
                int y = src[srcLineOffset++] & 0xFF;
                int cb = src[srcLineOffset++] & 0xFF;
                final int cr = src[srcLineOffset++] & 0xFF;

                dst[dstLineOffset++] = limitTable[limitOffset + y + crToRed[cr]];
                // Both green terms are added before a single shift by 16, so their fractional
                // parts are combined before being dropped.
                dst[dstLineOffset++] = limitTable[limitOffset + y
                        + IntMath.shiftRight(crToGreen[cr] + cbToGreen[cb], 16)];
                dst[dstLineOffset++] = limitTable[limitOffset + y + cbToBlue[cb]];
                dst[dstLineOffset++] = (byte) 0xff;
            }
        }
    }
}
