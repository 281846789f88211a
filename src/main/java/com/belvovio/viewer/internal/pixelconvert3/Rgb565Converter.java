/*
 * Converts four-byte source pixels to two bytes each: the inverted bytes are combined by
 * AlphaBlender.invertedMultiply into three channels, which ColorConverter2.packRgb555 packs into
 * one value.
 */
package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Converter to a 16-bit pixel format.
 */
class Rgb565Converter extends PixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int[] value = new int[3];
        int[] inverted = new int[4];

        for (int l = 0; l < height; l++) {
            int off1 = srcOffset + srcLineSize * l;
            int off2 = l * dstStride + dstOffset;

            int offset = off1;

            for (int i = 0; i < width; i++) {
                inverted[0] = 0xFF - (src[offset++] & 0xFF);
                inverted[1] = 0xFF - (src[offset++] & 0xFF);
                inverted[2] = 0xFF - (src[offset++] & 0xFF);
                inverted[3] = 0xFF - (src[offset++] & 0xFF);

                AlphaBlender.invertedMultiply(inverted, value);
                // Pack the color into 16 bits
                var rgb565Color = ColorConverter2.packRgb555(value[0], value[1], value[2]);

                // The packed value is stored low byte first, then bits 8 to 15, so 0x1234 becomes
                // 0x34 then 0x12; any higher bits are dropped.
                dst[off2++] = (byte) (rgb565Color & 0xFF);
                dst[off2++] = (byte) ((rgb565Color & 0xff00) >> 8);
            }
        }
    }
}
