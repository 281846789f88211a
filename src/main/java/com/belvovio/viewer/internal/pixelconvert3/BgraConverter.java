/*
 * Converts source pixels of four bytes, plus an optional fifth alpha byte, to four-byte BGRA: the
 * first four bytes are inverted and combined by AlphaBlender.invertedMultiply into three channels,
 * written in reverse order and followed by an alpha byte.
 */
package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Converter to BGRA pixel format.
 */
class BgraConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        boolean hasAlpha = srcPixelFormat.getBytesPerPixel() == 5; // a fifth source byte carries alpha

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

                dst[off2++] = (byte) value[2];
                dst[off2++] = (byte) value[1];
                dst[off2++] = (byte) value[0];
                // With five source bytes per pixel the fifth byte is copied unchanged as alpha and
                // consumed; otherwise alpha is 0xFF and the source pointer stays put, so each
                // pixel consumes four bytes.
                dst[off2++] = hasAlpha ? src[offset++] : (byte) 0xFF;
            }
        }
    }
}
