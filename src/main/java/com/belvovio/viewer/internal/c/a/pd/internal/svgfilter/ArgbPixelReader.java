/*
 * Reads one pixel from a packed 32-bit ARGB int buffer that covers the rectangle from minX,minY up
 * to maxX,maxY. It returns the channels either as floats from 0 to 1 or as ints from 0 to 255.
 * Each channel is written to index 0 of its out-array, so callers pass single-element arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

public class ArgbPixelReader implements ImageSampler {
    // Pixels outside the buffer bounds read as fully transparent.
    @Override
    public void sample(int x, int y, int minX, int minY, int maxX, int maxY, int widthBuf, int[] data, float[] a, float[] r, float[] g, float[] b) {
        // Min bounds are inclusive and max bounds exclusive.
        if (x >= minX && y >= minY && x < maxX && y < maxY) {
            // Rows are maxX - minX wide. Example: minX 10, minY 20, maxX 14, x 12, y 22 gives
            // offset 2 * 4 + 2 = 10.
            int iOffset = (y - minY) * (maxX - minX) + (x - minX);
            // The >> shift sign-extends when alpha is 128 or more, and & 255 removes those bits.
            // Example: 0x80FF0000 gives alpha 128 / 255 ≈ 0.502, red 1.0, and green and blue 0.
            a[0] = (float)(data[iOffset] >> 24 & 255) / 255.0F;
            r[0] = (float)(data[iOffset] >> 16 & 255) / 255.0F;
            g[0] = (float)(data[iOffset] >> 8 & 255) / 255.0F;
            b[0] = (float)(data[iOffset] & 255) / 255.0F;
        } else {
            a[0] = 0.0F;
            r[0] = 0.0F;
            g[0] = 0.0F;
            b[0] = 0.0F;
        }

    }

    @Override
    public void sample(int x, int y, int minX, int minY, int maxX, int maxY, int widthBuf, int[] data, int[] a, int[] r, int[] g, int[] b) {
        if (x >= minX && y >= minY && x < maxX && y < maxY) {
            int iOffset = (y - minY) * (maxX - minX) + (x - minX);
            a[0] = data[iOffset] >> 24 & 255;
            r[0] = data[iOffset] >> 16 & 255;
            g[0] = data[iOffset] >> 8 & 255;
            b[0] = data[iOffset] & 255;
        } else {
            a[0] = 0;
            r[0] = 0;
            g[0] = 0;
            b[0] = 0;
        }

    }
}
