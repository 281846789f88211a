/*
 * Decodes 5-5-5 pixels, two bytes each with the low byte first, into three bytes per pixel in B,
 * G, R order.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Rgb555ToBgr extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        double scale = 255D / 31D;
        int r;
        int g;
        int b;
        int sourcePixel;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            for (int i = 0; i < width; i++) {
                int xOff = i * 2;
                // Bit 15 is never read; red is bits 10-14, green 5-9, blue 0-4, each scaled by
                // 255/31 plus 0.5 before toByte.
                sourcePixel = ((source[offsetLine + xOff] & 0xff) | ((source[offsetLine + xOff + 1] & 0xff) << 8));
                r = TypeHelper.toByte(scale * ((sourcePixel & 0x7C00) >> 10) + 0.5, 14);
                g = TypeHelper.toByte(scale * ((sourcePixel & 0x03E0) >> 5) + 0.5, 14);
                b = TypeHelper.toByte(scale * (sourcePixel & 0x001F) + 0.5, 14);

                // Blue goes first, so a pure-red source word 0x7C00 yields 0.5, 0.5 and 255.5
                // before conversion.
                destination[doff++] = (byte) b;
                destination[doff++] = (byte) g;
                destination[doff++] = (byte) r;
            }
        }
    }
}
