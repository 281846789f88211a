/*
 * Packs 3-byte pixels, first byte red, into 16-bit 5-5-5 words written low byte first, leaving bit
 * 15 at zero.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbToRgb555 extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        double scale = 255D / 31D;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            for (int i = 0; i < width; i++) {
                int xOff = i * 3;

                int r = source[offsetLine + xOff++] & 0xff;
                int g = source[offsetLine + xOff++] & 0xff;
                int b = source[offsetLine + xOff] & 0xff;

                int sourcePixel;
                // Dividing by 255/31 maps 0..255 onto 0..31: 255 gives 31.5 and 128 gives about
                // 16.06 before toInt, and the 0x1F mask keeps each field to five bits.
                sourcePixel = 0x1F & TypeHelper.toInt(b / scale + 0.5, 14);
                sourcePixel |= (0x1F & TypeHelper.toInt(g / scale + 0.5, 14)) << 5;
                sourcePixel |= (0x1F & TypeHelper.toInt(r / scale + 0.5, 14)) << 10;

                // Low byte first, the same order in which the 16-bit decoders here read their
                // words.
                destination[doff++] = (byte) (sourcePixel & 0xff);
                destination[doff++] = (byte) ((sourcePixel & 0xff00) >> 8);
            }
        }
    }
}
