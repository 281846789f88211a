/*
 * Expands 16-bit pixels, read low byte first, into three output bytes in R, G, B order.
 * convertPlain reads a 5-5-5 layout and convertAlt a 5-6-5 layout; DualModeConverter picks one per
 * block.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Rgb16ToRgb extends DualModeConverter {

    @Override
    protected void convertPlain(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        // Maps a 5-bit value 0..31 onto 0..255: 31 gives 255/31 * 31 + 0.5 = 255.5 and 0 gives 0.5
        // before TypeHelper.toByte.
        double scale = 255D / 31D;
        int r;
        int g;
        int b;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            int xoff = 0;
            for (int i = 0; i < width; i++) {
                // Two bytes per pixel, the first as the low bits; in this layout bit 15 is never
                // read, red sits in bits 10-14, green in 5-9 and blue in 0-4.
                int sourcePixel = ((source[offsetLine + xoff] & 0xff) | ((source[offsetLine + xoff + 1] & 0xff) << 8));
                r = TypeHelper.toByte(scale * ((sourcePixel & 0x7C00) >> 10) + 0.5, 14);
                g = TypeHelper.toByte(scale * ((sourcePixel & 0x03E0) >> 5) + 0.5, 14);
                b = TypeHelper.toByte(scale * (sourcePixel & 0x001F) + 0.5, 14);

                destination[doff++] = (byte) r;
                destination[doff++] = (byte) g;
                destination[doff++] = (byte) b;
                xoff += 2;
            }
        }
    }

    @Override
    protected void convertAlt(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        double rVar = 255D / 31D;
        // Green has six bits here, so it scales by 255/63; red and blue keep five bits and 255/31.
        double gVar = 255D / 63D;
        int r;
        int g;
        int b;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            int xoff = 0;
            for (int i = 0; i < width; i++) {
                int sourcePixel = ((source[offsetLine + xoff] & 0xff) | ((source[offsetLine + xoff + 1] & 0xff) << 8));
                // For the word 0xF800 only red is set: 31 * 255/31 + 0.5 = 255.5 for red and 0.5
                // for green and blue, before toByte.
                r = TypeHelper.toByte(rVar * ((sourcePixel & 0xF800) >> 11) + 0.5, 14);
                g = TypeHelper.toByte(gVar * ((sourcePixel & 0x07E0) >> 5) + 0.5, 14);
                b = TypeHelper.toByte(rVar * (sourcePixel & 0x001F) + 0.5, 14);

                destination[doff++] = (byte) r;
                destination[doff++] = (byte) g;
                destination[doff++] = (byte) b;
                xoff += 2;
            }
        }
    }
}
