package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts four-byte CMYK pixels to one gray byte using the Rec. 709 luma weights 0.2126, 0.7152
 * and 0.0722.
 */
class CmykToGrayConverter extends ColorConverterBase {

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
        for (int i = 0; i < height; i++, u_index += dstStride) {
            for (int j = index, l = u_index, t = 0; t < width; t++) {
                // Each source byte is inverted (255 - value) before CmykConverter.cmykToRgb. The
                // cmyk and rgb arrays are reused for every pixel.
                cmyk[0] = (255 - (src[j++] & 0xff));
                cmyk[1] = (255 - (src[j++] & 0xff));
                cmyk[2] = (255 - (src[j++] & 0xff));
                cmyk[3] = (255 - (src[j++] & 0xff));
                CmykConverter.cmykToRgb(cmyk, rgb);
                // The weights are in ten-thousandths and sum to 10000, so white (255, 255, 255)
                // gives 2550000.
                final int y = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
                // Integer division rounds half up: 1275000 gives 127 with remainder 5000, so the
                // result is 128.
                dst[l++] = (byte) (y / 10000 + (y % 10000 >= 5000 ? 1 : 0));
            }
            index += lineSize;
        }
    }
}
