/*
 * Decodes two-byte pixels, low byte first, to three bytes written blue, green, red, doing the bit
 * unpacking and scaling inline. The standard mode reads 5-5-5 fields at bits 10-14, 5-9 and 0-4.
 * The inverted mode reads 5-6-5 fields at bits 11-15, 5-10 and 0-4.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Rgb16ToRgbConverter extends ModeSwitchingConverter {

    @Override
    protected void convertStandard(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int idx = col * 2;
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                // Each 5-bit field is scaled by 255/31 and rounded, so 0 stays 0, 1 becomes 8 and
                // 31 becomes 255.
                byte r = TypeHelper.roundToByte(255d / 31d * ((pixel & 0x7C00) >> 10));
                byte g = TypeHelper.roundToByte(255d / 31d * ((pixel & 0x3E0) >> 5));
                byte b = TypeHelper.roundToByte(255d / 31d * (pixel & 0x1F));
                // Output order is blue, green, red, even though the fields are decoded red first.
                dst[dstPos++] = b;
                dst[dstPos++] = g;
                dst[dstPos++] = r;
            }
        }
    }

    @Override
    protected void convertInverted(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int idx = col * 2;
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                // Mask 0xF800 keeps the top five bits; the signed >> does no harm because pixel is
                // built from two masked bytes and never exceeds 0xFFFF.
                byte r = TypeHelper.roundToByte(255d / 31d * ((pixel & 0xF800) >> 11));
                // Green has six bits here, so it scales by 255/63; for example 32 becomes 129.5,
                // which rounds to 130.
                byte g = TypeHelper.roundToByte(255d / 63d * ((pixel & 0x7E0) >> 5));
                byte b = TypeHelper.roundToByte(255d / 31d * (pixel & 0x1F));
                dst[dstPos++] = b;
                dst[dstPos++] = g;
                dst[dstPos++] = r;
            }
        }
    }
}
