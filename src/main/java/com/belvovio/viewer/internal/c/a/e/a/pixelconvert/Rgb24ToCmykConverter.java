/*
 * Converts rows of 3-byte pixels into 4-byte pixels of C, M, Y and K bytes. Each source byte is
 * inverted into a fraction from 0 to 1. The smallest of the three fractions becomes K, and the
 * other three channels are rescaled by 1-K. The row loop overrides the PixelConverter hook, and
 * source rows are stepped by the inherited sourceStride.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb24ToCmykConverter extends PixelConverter {

    public Rgb24ToCmykConverter(int width, int height, int depth, PixelFormat2 format, Rectangle2 area, PixelFormat2 format2, int rowLength){
        super(width, height, depth, format, area.copy(), format2, rowLength);
    }

    /**
     * Each row's pointers start at its offset plus the row index times the stride. Every pixel
     * consumes 3 source bytes and writes 4 destination bytes, so destination rows need
     * 4×imageRowLength bytes.
     */
    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int imageRowLength, int height, byte[] dst, int dstOffset, int dstStride) {
        double r, g, b, c, m, y, k;

        for (int i_y = 0; i_y < height; i_y++) {
            int srcPtr = srcOffset + (sourceStride * i_y);
            int dstPtr = (dstStride * i_y) + dstOffset;
            for (int x = 0; x < imageRowLength; x++) {
                // Inverting means byte 255 gives 0 and byte 0 gives 1. A white pixel therefore has
                // all fractions at 0 and K at 0.
                r = 1 - (double)(src[srcPtr++]&0xFF)/255;
                g = 1 - (double)(src[srcPtr++]&0xFF)/255;
                b = 1 - (double)(src[srcPtr++]&0xFF)/255;

                // K is the smallest inverted fraction. The extra min with 1 cannot change it,
                // because each fraction is already at most 1.
                k = MathUtils.min(MathUtils.min(MathUtils.min(1, b), g), r); // black (key)


                // For a black pixel 1-K is near zero, so the division is skipped and the three
                // colour channels become 0. Example: bytes (0,0,0) give k=1 and output 0,0,0,255.
                if (MathUtils.abs(k - 1) < 0.001){
                    c = m = y = 0;
                }else {
                    // Example: bytes (255,0,0) give r=0, g=1, b=1 and k=0. So c=1, m=1, y=0, and
                    // the output is 255,255,0,0.
                    c = (b - k)/(1-k); // cyan
                    m = (g - k)/(1-k); // magenta
                    y = (r - k)/(1-k); // yellow
                }

                // Write the resultant CMYK quad to the destination array.
                dst[dstPtr++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * c));
                // Values are clamped to 0..255 before the byte cast, and the cast truncates. For
                // example, 127.5 becomes 127.
                dst[dstPtr++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * m));
                dst[dstPtr++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * y));
                dst[dstPtr++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * k));
            }
        }
    }
}
