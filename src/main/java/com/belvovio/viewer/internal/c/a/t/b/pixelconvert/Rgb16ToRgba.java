/*
 * Expands 16-bit pixels, low byte first, into four output bytes per pixel written as B, G, R and a
 * constant 0xff. convertPlain decodes 5-5-5 and convertAlt 5-6-5; DualModeConverter picks the
 * routine from the source format.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Rgb16ToRgba extends DualModeConverter {

    @Override
    protected void convertPlain(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        double scale = 255D / 31D;
        int scaledR;
        int scaledG;
        int scaledB;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            // Each output row starts destSize bytes after the previous one, so bytes past width *
            // 4 in a row are left untouched.
            int doff = (c * destSize) + destOffset;
            for (int i = 0; i < width; i++) {
                // Pixel i sits 2 * i bytes into the row regardless of x, so offset must already
                // point at the block's first pixel.
                int xOff = i * 2;
                int sourcePixel = ((source[offsetLine + xOff] & 0xff) | ((source[offsetLine + xOff + 1] & 0xff) << 8));
                double r = scale * ((sourcePixel & 0x7C00) >> 10) + 0.5;
                scaledR = TypeHelper.toByte(r, 14);
                final double g = scale * ((sourcePixel & 0x03E0) >> 5) + 0.5;
                scaledG = TypeHelper.toByte(g, 14);
                final double b = scale * (sourcePixel & 0x001F) + 0.5;
                scaledB = TypeHelper.toByte(b, 14);

                // Channels go out reversed from the decode order, blue first, with alpha fixed at
                // fully opaque.
                destination[doff++] = (byte) scaledB;
                destination[doff++] = (byte) scaledG;
                destination[doff++] = (byte) scaledR;
                destination[doff++] = (byte) 0xff;
            }
        }
    }

    @Override
    protected void convertAlt(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        double rVar = 255D / 31D;
        double gVar = 255D / 63D;
        int r;
        int g;
        int b;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            for (int i = 0; i < width; i++) {
                int xOff = i * 2;
                int sourcePixel = ((source[offsetLine + xOff] & 0xff) | ((source[offsetLine + xOff + 1] & 0xff) << 8));

                // Red is bits 11-15, green the six bits 5-10 scaled by 255/63, blue bits 0-4;
                // green 63 gives 255.5 and green 32 gives about 130.02 before toByte.
                r = TypeHelper.toByte(rVar * ((sourcePixel & 0xF800) >> 11) + 0.5, 14);
                g = TypeHelper.toByte(gVar * ((sourcePixel & 0x07E0) >> 5) + 0.5, 14);
                b = TypeHelper.toByte(rVar * (sourcePixel & 0x001F) + 0.5, 14);

                destination[doff++] = (byte) b;
                destination[doff++] = (byte) g;
                destination[doff++] = (byte) r;
                destination[doff++] = (byte) 0xff;
            }
        }
    }
}
