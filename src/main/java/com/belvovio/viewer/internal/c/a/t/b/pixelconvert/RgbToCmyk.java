/*
 * Converts 3-byte pixels, first byte red, into four bytes per pixel in C, M, Y, K order using the
 * complement of each channel and a shared k term.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbToCmyk extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        // Called on the source format once per block, before any pixel is read.
        this.sourceFormat.prepareFormat();
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            int xoff = offsetLine;
            for (int i = 0; i < width; i++) {
                byte rByte = source[xoff++];
                byte gByte = source[xoff++];
                byte bByte = source[xoff++];

                double r = 1.0 - (rByte & 0xff) / 255D;
                double g = 1.0 - (gByte & 0xff) / 255D;
                double b = 1.0 - (bByte & 0xff) / 255D;

                double c1, m, y;
                byte cb, mb, yb, kb;

                // sets all CMY to normalized k
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, r), g), b);
                // When k is within 0.001 of 1 the pixel is black and 1 - k would be zero or near
                // it, so CMY are set to 0 instead of dividing.
                if (MathHelper.abs(k - 1.0) < 1e-3) {
                    c1 = 0;
                    m = 0;
                    y = 0;
                } else {
                    // normalizes CMY
                    c1 = (r - k) / (1.0 - k);
                    m = (g - k) / (1.0 - k);
                    y = (b - k) / (1.0 - k);
                }
                // For RGB (255, 0, 0) k is 0, giving C 0, M 255, Y 255, K 0; for gray 128 all
                // three complements are 127/255, so CMY are 0 and K is 127 before toByte.
                cb = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255D, 255D * c1)), 14);
                mb = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255D, 255D * m)), 14);
                yb = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255D, 255D * y)), 14);
                kb = TypeHelper.toByte(MathHelper.max(0.0, MathHelper.min(255D, 255D * k)), 14);

                destination[doff++] = cb; //[CMYK]
                destination[doff++] = mb; //[CMYK]
                destination[doff++] = yb; //[CMYK]
                destination[doff++] = kb; //[CMYK]
            }
        }
    }
}
