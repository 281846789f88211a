/*
 * Reads one pixel from a packed ARGB surface covering x in [iboundX, oboundX) and y in [iboundY,
 * oboundY), wrapping out-of-range coordinates. It returns the channels through one-element arrays,
 * either as floats from 0 to 1 or as ints from 0 to 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

// CHECKSTYLE:OFF
public class TiledImageSampler implements ImageSampler {
    // Coordinates outside the bounds are wrapped back into the surface before sampling
    @Override
    public void sampleFloatColor(int u, int v, final int iboundX, final int iboundY, final int oboundX, final int oboundY, final int kernelSize, final int[] surface, final float[] a, final float[] r, final float[] g, final float[] b) {
        // Horizontal wrapping reduces by kernelSize and vertical wrapping by the surface height.
        // With x bounds 0..10 and kernelSize 3, u = -5 gives 10 - 5 % 3 = 8, and u = -2 also gives
        // 8.
        if (u < iboundX) {
            final int delta = iboundX - u;
            u = ((delta > kernelSize) ? (oboundX - delta % kernelSize) : (oboundX - delta));
        }
        if (v < iboundY) {
            final int seaSize = oboundY - iboundY;
            final int delta = iboundY - v;
            v = ((delta > seaSize) ? (oboundY - delta % seaSize) : (oboundY - delta));
        }
        // Past the right edge, the overshoot is counted from the left, so u = 12 with oboundX 10
        // gives iboundX + 2.
        if (u >= oboundX) {
            final int delta = u - oboundX;
            u = ((delta > kernelSize) ? (iboundX + delta % kernelSize) : (iboundX + delta));
        }
        if (v >= oboundY) {
            final int seaSize = oboundY - iboundY;
            final int delta = v - oboundY;
            v = ((delta > seaSize) ? (iboundY + delta % seaSize) : (iboundY + delta));
        }
        // Row-major index, with the surface width as the stride.
        final int color = surface[u - iboundX + (v - iboundY) * (oboundX - iboundX)];
        // Alpha sits in the top byte, and masking after the shift drops sign extension, so
        // 0x80FF0000 yields a ≈ 0.502 and r = 1.
        a[0] = (((color >> 24) & 0xFF) / 255.0f);
        r[0] = (((color >> 16) & 0xFF) / 255.0f);
        g[0] = (((color >> 8) & 0xFF) / 255.0f);
        b[0] = ((color & 0xFF) / 255.0f);
    }
    
    @Override
    public void sampleIntColor(int u, int v, final int iboundX, final int iboundY, final int oboundX, final int oboundY, final int kernelSize, final int[] surface, final int[] a, final int[] r, final int[] g, final int[] b) {
        if (u < iboundX) {
            final int delta = iboundX - u;
            u = ((delta > kernelSize) ? (oboundX - delta % kernelSize) : (oboundX - delta));
        }
        if (v < iboundY) {
            final int seaSize = oboundY - iboundY;
            final int delta = iboundY - v;
            v = ((delta > seaSize) ? (oboundY - delta % seaSize) : (oboundY - delta));
        }
        if (u >= oboundX) {
            final int delta = u - oboundX;
            u = ((delta > kernelSize) ? (iboundX + delta % kernelSize) : (iboundX + delta));
        }
        if (v >= oboundY) {
            final int seaSize = oboundY - iboundY;
            final int delta = v - oboundY;
            v = ((delta > seaSize) ? (iboundY + delta % seaSize) : (iboundY + delta));
        }
        final int color = surface[u - iboundX + (v - iboundY) * (oboundX - iboundX)];
        a[0] = ((color >> 24) & 0xFF);
        r[0] = ((color >> 16) & 0xFF);
        g[0] = ((color >> 8) & 0xFF);
        b[0] = (color & 0xFF);
    }
}
// CHECKSTYLE:ON
