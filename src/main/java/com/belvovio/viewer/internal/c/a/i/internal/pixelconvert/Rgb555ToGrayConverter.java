/*
 * Turns 16-bit 5-5-5 pixels, read as two little-endian bytes, into one gray byte each through a
 * weighted sum of the unpacked channels. Rows are counted by width, and each row converts startX
 * pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb555ToGrayConverter extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcStride, int startX, int width, byte[] dst,
            int dstOffset, int dstStride) {
        int dst_y, src_y, srcIdx, dstIdx, x;

        Rgb16Utils.Rgb8Color color = new Rgb16Utils.Rgb8Color();

        for (dst_y = 0; dst_y < width; ++dst_y) {
            srcIdx = srcOffset + sourceLineSize * dst_y;
            dstIdx = dst_y * dstStride + dstOffset;
            x = 0;
            for (src_y = 0; src_y < startX; ++src_y) {
                Rgb16Utils.unpackRgb555((src[srcIdx + x] & 0xff) | ((src[srcIdx + x + 1] & 0xff) << 8), color);
                // The weights are scaled by 10000 and add up to 10000, so dividing by 10000 and
                // rounding the remainder half up gives the weighted average; channels of 255 give
                // 2550000, which is exactly 255.
                int intensity = 2126 * color.red + 7152 * color.green + 722 * color.blue;
                byte con = (byte) ((intensity / 10000) + ((intensity % 10000 >= 5000) ? 1 : 0));
                dst[dstIdx++] = con;
                x += BYTES_PER_PIXEL;
            }
        }
    }

}
