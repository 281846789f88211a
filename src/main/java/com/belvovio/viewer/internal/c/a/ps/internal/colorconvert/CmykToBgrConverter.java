package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts four-byte CMYK pixels to three bytes per pixel in B, G, R order.
 */
class CmykToBgrConverter extends ColorConverterBase {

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
        int index = srcOffset;
        int u_index = dstOffset;
        final int[] rgb = new int[3];
        final int[] cmyk = new int[4];
        // Row starts come from dstOffset + i * dstStride and lineSize steps, so per-pixel index
        // changes never carry into the next row.
        for (int i = 0; i < height; i++, u_index = i * dstStride + dstOffset, index += lineSize) {
            for (int j = index, l = u_index, t = 0; t < width; t++) {
                // Each source byte is inverted (255 - value) before cmykToRgb.
                cmyk[0] = (255 - (src[j++] & 0xff));
                cmyk[1] = (255 - (src[j++] & 0xff));
                cmyk[2] = (255 - (src[j++] & 0xff));
                cmyk[3] = (255 - (src[j++] & 0xff));

                CmykConverter.cmykToRgb(cmyk, rgb);

                // Each cast keeps the low 8 bits of the int component.
                dst[l++] = (byte) rgb[2];
                dst[l++] = (byte) rgb[1];
                dst[l++] = (byte) rgb[0];
            }
        }
    }
}
