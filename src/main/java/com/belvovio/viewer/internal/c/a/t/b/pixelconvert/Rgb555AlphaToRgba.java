/*
 * Decodes 5-5-5 pixels, low byte first, and writes four bytes per pixel that the inline comments
 * mark as CMYK. Decoded black and decoded white become all-zero and all-0xff bytes directly; every
 * other color goes through a subtractive split into a k term and three normalized channels.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Rgb555AlphaToRgba extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        double scale = 255D / 31D;
        int r;
        int g;
        int b;
        byte cyan;
        byte magenta;
        byte yellow;
        byte black;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = c * destSize + destOffset;
            int xoff = 0;
            for (int i = 0; i < width; i++) {
                int sourcePixel = ((source[offsetLine + xoff] & 0xff) | ((source[offsetLine + xoff + 1] & 0xff) << 8));
                // Bit 15 is not read; each 5-bit field is scaled by 255/31 with 0.5 added before
                // toByte.
                r = TypeHelper.toByte(scale * ((sourcePixel & 0x7C00) >> 10) + 0.5, 14);
                g = TypeHelper.toByte(scale * ((sourcePixel & 0x03E0) >> 5) + 0.5, 14);
                b = TypeHelper.toByte(scale * (sourcePixel & 0x001F) + 0.5, 14);

                // Black gives k = 1, which would make 1 - k below zero, so it is handled before
                // the division; white is also written directly.
                if (((b & 0xff) == 0) && ((g & 0xff) == 0) && ((r & 0xff) == 0)) {
                    destination[doff++] = 0; //[CMYK]
                    destination[doff++] = 0; //[CMYK]
                    destination[doff++] = 0; //[CMYK]
                    destination[doff++] = 0; //[CMYK]
                } else if (((b & 0xff) == 255) && ((g & 0xff) == 255) && ((r & 0xff) == 255)) {
                    destination[doff++] = (byte) 0xff; //[CMYK]
                    destination[doff++] = (byte) 0xff; //[CMYK]
                    destination[doff++] = (byte) 0xff; //[CMYK]
                    destination[doff++] = (byte) 0xff; //[CMYK]
                } else {
                    // Each channel becomes its complement in 0..1: a decoded 255 gives 0.0 and a
                    // decoded 0 gives 1.0.
                    double bDouble = 1D - ((b & 0xff) / 255D);
                    double gDouble = 1D - ((g & 0xff) / 255D);
                    double rDouble = 1D - ((r & 0xff) / 255D);
                    // sets all CMY to normalized k
                    double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, rDouble), gDouble), bDouble);
                    // normalizes CMY
                    double c1 = (rDouble - k) / (1D - k);
                    double m = (gDouble - k) / (1D - k);
                    double y = (bDouble - k) / (1D - k);
                    // Each byte is 255 * (1 - channel) * (1 - k), clamped to 0..255; for red-only
                    // input (r 255, g and b 0) k is 0, c1 is 0 and m, y are 1, so the first three
                    // bytes are 255, 0, 0 and the fourth, 255 * (1 - k), is 255, before toByte.
                    cyan = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255D * (1D - c1) * (1D - k))), 14);
                    magenta = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255D * (1D - m) * (1D - k))), 14);
                    yellow = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255D * (1D - y) * (1D - k))), 14);
                    // converts normalized k
                    black = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255D * (1D - k))), 14);
                    destination[doff++] = cyan; //[CMYK]
                    destination[doff++] = magenta; //[CMYK]
                    destination[doff++] = yellow; //[CMYK]
                    destination[doff++] = black; //[CMYK]
                }
                xoff += 2;
            }
        }
    }
}
