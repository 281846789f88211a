/*
 * Converts rows of four-byte source pixels to three-byte BGR: each source byte is inverted,
 * AlphaBlender.invertedMultiply turns the four inverted values into three channel values, and
 * these are written in reverse order.
 */
package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Pixel converter class. Converts four-channel pixels to 24-bit BGR.
 */
class BgrConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int offset = srcOffset;
        int outline = dstOffset;

        int[] rgb = new int[3];
        int[] inverted = new int[4];

        // Rows start srcLineSize bytes apart in the source and dstStride apart in the destination,
        // so any row padding is skipped; each pixel consumes exactly four source bytes whatever
        // the source format's bytes per pixel.
        for (int h = 0; h < height; h++) {
            int inline = offset;
            int outlinei = outline;
            for (int w = 0; w < width; w++) {
                inverted[0] = 0xFF - (src[inline++] & 0xFF);
                inverted[1] = 0xFF - (src[inline++] & 0xFF);
                inverted[2] = 0xFF - (src[inline++] & 0xFF);
                inverted[3] = 0xFF - (src[inline++] & 0xFF);
                
                AlphaBlender.invertedMultiply(inverted, rgb);

                dst[outlinei++] = (byte) rgb[2];
                dst[outlinei++] = (byte) rgb[1];
                dst[outlinei++] = (byte) rgb[0];
            }

            offset += srcLineSize;
            outline += dstStride;
        }
    }
}
