package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

/**
 * YCCK color image converter that writes inverted RGB components followed by the K component.
 */
public class YccToRgbaConverter extends ColorConverterBase {
 
    /**
     * Performs the specific color conversion on a single line.
     *
     * @param src       The source line buffer.
     * @param srcOffset The offset in src buffer.
     * @param srcX      The X-coordinate. It allows to know the position of line
     *                  in source image.
     * @param width     The line width in pixels.
     * @param height    The number of lines.
     * @param dst       The destination line buffer.
     * @param dstOffset The offset in dst buffer.
     * @param dstStride The destination line width.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // Source pixels are four bytes (Y, Cb, Cr, K). The output is four bytes per pixel, with K
        // copied unchanged.
        for (int i = 0; i < height; i++) {
            int srcLineOffset = srcOffset + i * lineSize;
            int dstLineOffset = i * dstStride + dstOffset;
            for (int j = 0; j < width; j++) {
                int y = src[srcLineOffset++] & 0xFF;
                int cb = src[srcLineOffset++] & 0xFF;
                final int cr = src[srcLineOffset++] & 0xFF;
                final byte k = src[srcLineOffset++];
                // The 128 chroma offsets are folded into the constants: 1.402*128 = 179.456,
                // 0.34414*128 + 0.71414*128 = 135.45984, and 1.772*128 = 226.816. Subtracting from
                // 255 inverts the result.
                final double r = 255 - (y + 1.40200 * cr - 179.45600);
                final double g = 255 - (y - 0.34414 * cb - 0.71414 * cr + 135.45984);
                final double b = 255 - (y + 1.7718 * cb - 226.81600);

                // Clamping before the int cast makes out-of-range values saturate at 0 or 255
                // instead of wrapping.
                dst[dstLineOffset++] = (byte) ((int) MathUtils.max(0.0, MathUtils.min(255.0, r)) & 0xff);
                dst[dstLineOffset++] = (byte) ((int) MathUtils.max(0.0, MathUtils.min(255.0, g)) & 0xff);
                dst[dstLineOffset++] = (byte) ((int) MathUtils.max(0.0, MathUtils.min(255.0, b)) & 0xff);
                dst[dstLineOffset++] = (byte) (k);
            }
        }
    }
}
