/*
 * Converts four-byte source pixels to three-byte RGB, inverting each source byte and letting
 * AlphaBlender.invertedMultiply combine the four into three channels, which are written in order.
 */
package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Converter to RGB pixel format.
 */
public class RgbConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int[] value = new int[3];
        int[] inverted = new int[4];

        for (int l = 0; l < height; l++) {
            int off1 = srcOffset + srcLineSize * l;
            int off2 = l * dstStride + dstOffset;

            int offset = off1;

            for (int i = 0; i < width; i++) {
                // Masking with 0xFF reads the signed byte as 0..255 before subtracting, so 0x00
                // becomes 255 and 0xFF becomes 0.
                inverted[0] = 0xFF - (src[offset++] & 0xFF);
                inverted[1] = 0xFF - (src[offset++] & 0xFF);
                inverted[2] = 0xFF - (src[offset++] & 0xFF);
                inverted[3] = 0xFF - (src[offset++] & 0xFF);
                
                AlphaBlender.invertedMultiply(inverted, value);

                dst[off2++] = (byte) value[0];
                dst[off2++] = (byte) value[1];
                dst[off2++] = (byte) value[2];
            }
        }
    }
}
