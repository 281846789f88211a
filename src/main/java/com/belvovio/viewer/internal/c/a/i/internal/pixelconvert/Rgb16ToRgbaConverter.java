/*
 * Expands 5-5-5 two-byte pixels into four bytes ordered red, green, blue, alpha, with alpha fixed
 * at 0xFF.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb16ToRgbaConverter extends PixelConverter {

    /**
     * Byte step between packed source pixels, since each takes two bytes.
     */
    private static final int CHANNEL_COUNT = 2;

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        Rgb16Utils.Rgb8Color color = new Rgb16Utils.Rgb8Color();
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            int idx = 0;
            for (int col = 0; col < width; col++) {
                // Low byte first: bytes 0x00,0x7C decode to 0x7C00, which is the full red field.
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                Rgb16Utils.unpackRgb555(pixel, color);
                dst[dstPos++] = (byte) color.red;
                dst[dstPos++] = (byte) color.green;
                dst[dstPos++] = (byte) color.blue;
                dst[dstPos++] = (byte) 0xFF;
                idx += CHANNEL_COUNT;
            }
        }
    }
}
