package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts CMYK pixels to four output bytes in B, G, R, alpha order.
 */
class CmykToRgbaConverter extends ColorConverterBase {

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
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst,
                               int dstOffset, int dstStride) {
        // With five source channels, a fifth byte after K is copied as alpha. Because the
        // conditional reads src[j++] only in that case, the source pixel is five bytes wide then
        // and four bytes otherwise.
        final boolean hasAlpha = srcFormat.getChannelsCount() == 5;
        int index = srcOffset;
        int u_index = dstOffset;
        final int[] rgb = new int[3];
        final int[] cmyk = new int[4];
        for (int i = 0; i < height; i++, u_index = i * dstStride + dstOffset, index += lineSize) {
            for (int j = index, l = u_index, t = 0; t < width; t++) {
                // Each source byte is inverted (255 - value) before cmykToRgb.
                cmyk[0] = (255 - (src[j++] & 0xff));
                cmyk[1] = (255 - (src[j++] & 0xff));

                cmyk[2] = (255 - (src[j++] & 0xff));

                cmyk[3] = (255 - (src[j++] & 0xff));
                CmykConverter.cmykToRgb(cmyk, rgb);

                dst[l++] = (byte) rgb[2];
                dst[l++] = (byte) rgb[1];
                dst[l++] = (byte) rgb[0];
                // A fifth source channel is taken as alpha, otherwise the pixel is opaque.
                dst[l++] = hasAlpha ? src[j++] : (byte) 0xff;
            }
        }
    }
}
