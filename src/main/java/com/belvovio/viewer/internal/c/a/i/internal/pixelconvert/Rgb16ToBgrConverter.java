/*
 * Expands two-byte pixels to three bytes, written in red, green, blue order. convertStandard
 * decodes the 5-5-5 layout and convertInverted decodes 5-6-5, both through Rgb16Utils; they are
 * the two mode overrides of the base class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb16ToBgrConverter extends ModeSwitchingConverter {

    @Override
    protected void convertStandard(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // One Rgb8Color is reused for every pixel, and each unpack call overwrites the channels of
        // the pixel before.
        Rgb16Utils.Rgb8Color color = new Rgb16Utils.Rgb8Color();
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            int idx = 0;
            for (int col = 0; col < width; col++) {
                // idx steps 2 bytes per pixel and the first byte is the low half, so bytes
                // 0x1F,0x00 give pixel 0x001F.
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                Rgb16Utils.unpackRgb555(pixel, color);
                // Each channel is cast to a byte, so only its low 8 bits reach the output.
                dst[dstPos++] = (byte) color.red;
                dst[dstPos++] = (byte) color.green;
                dst[dstPos++] = (byte) color.blue;
                idx += 2;
            }
        }
    }

    @Override
    protected void convertInverted(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        Rgb16Utils.Rgb8Color color = new Rgb16Utils.Rgb8Color();
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            int idx = 0;
            for (int col = 0; col < width; col++) {
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                // This path reads six-bit green; 5-6-5 data decoded by the other path would
                // misplace red and green.
                Rgb16Utils.unpackRgb565(pixel, color);
                dst[dstPos++] = (byte) color.red;
                dst[dstPos++] = (byte) color.green;
                dst[dstPos++] = (byte) color.blue;
                idx += 2;
            }
        }
    }
}
