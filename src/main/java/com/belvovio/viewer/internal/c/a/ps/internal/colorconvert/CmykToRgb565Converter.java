package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts four-byte CMYK pixels to two bytes per pixel, packed with Rgb16Codec.packRgb555.
 */
class CmykToRgb565Converter extends ColorConverterBase {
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
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        final int[] rgb = new int[3];
        final int[] cmyk = new int[4];
        int index = srcOffset;
        int u_index = dstOffset;
        // Each row's output start is recomputed as dstOffset + i * dstStride, not accumulated.
        for (int i = 0; i < height; i++, u_index = i * dstStride + dstOffset) {
            for (int j = index, l = u_index, t = 0; t < width; t++) {
                // Each source byte is inverted (255 - value) before cmykToRgb. The cmyk and rgb
                // arrays are reused for every pixel.
                cmyk[0] = (255 - (src[j++] & 0xff));
                cmyk[1] = (255 - (src[j++] & 0xff));
                cmyk[2] = (255 - (src[j++] & 0xff));
                cmyk[3] = (255 - (src[j++] & 0xff));
                CmykConverter.cmykToRgb(cmyk, rgb);
                final int value = Rgb16Codec.packRgb555(rgb[0], rgb[1], rgb[2]);
                // The low byte is written first, and only the lower 16 bits of the packed value
                // are kept.
                final byte b1 = (byte) (value & 0xff);
                final byte b2 = (byte) ((value & 0xff00) >> 8);
                dst[l++] = b1;
                dst[l++] = b2;
            }
            index += lineSize;
        }
    }
}
