/*
 * Expands two-byte pixels into four bytes ordered blue, green, red, then an opaque 0xFF alpha. The
 * standard mode unpacks 5-5-5 and the inverted mode 5-6-5 through Rgb16Utils; otherwise both loops
 * have the same shape.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb16ToBgraConverter extends ModeSwitchingConverter {

    @Override
    protected void convertStandard(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        Rgb16Utils.Rgb8Color color = new Rgb16Utils.Rgb8Color();
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                // The pixel offset is worked out from col rather than accumulated, so col 3 reads
                // bytes 6 and 7 of the row.
                int idx = col * 2;
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                Rgb16Utils.unpackRgb555(pixel, color);
                // Blue is written first here, the reverse of the three-byte converter, which
                // writes red first.
                dst[dstPos++] = (byte) color.blue;
                dst[dstPos++] = (byte) color.green;
                dst[dstPos++] = (byte) color.red;
                dst[dstPos++] = (byte) 0xFF;
            }
        }
    }

    @Override
    protected void convertInverted(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        Rgb16Utils.Rgb8Color color = new Rgb16Utils.Rgb8Color();
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int idx = col * 2;
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                // Green carries six bits in this mode, so the green and red fields sit one bit
                // higher than in the standard mode.
                Rgb16Utils.unpackRgb565(pixel, color);
                dst[dstPos++] = (byte) color.blue;
                dst[dstPos++] = (byte) color.green;
                dst[dstPos++] = (byte) color.red;
                dst[dstPos++] = (byte) 0xFF;
            }
        }
    }
}
