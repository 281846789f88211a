/*
 * Applies deblocking filters to pixel edges in byte arrays, modifying them in place, and carries
 * four plain filter settings. Each public method picks a count (16 for luma, 8 per chroma plane)
 * and two steps: one that walks along the edge and one that moves across it. The normal path tests
 * each position with isFilterable, then filterPixels adjusts two or four pixels depending on
 * highEdgeVariance. The simple path tests with isSimpleFilterable and adjusts only the two pixels
 * touching the edge.
 */
package com.belvovio.viewer.internal.imaging.engine.core.lib.vp8;

import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.NumericUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.imaging.engine.core.lib.vp8common.ClampTables;

/**
 * Deblocking loop filter configuration and edge filter routines.
 */

public class LoopFilter {

    /**
     * Settings kept for callers; none of the static filter routines in this class read them.
     */
    private boolean innerEdges;
    private byte sharpness;
    private byte hevThreshold;
    private int level;

    public final boolean isInnerEdges() {
        return innerEdges;
    }

    public final void setInnerEdges(boolean v) {
        innerEdges = v;
    }

    public final byte getSharpness() {
        return sharpness;
    }

    public final void setSharpness(byte v) {
        sharpness = v;
    }

    public final byte getHevThreshold() {
        return hevThreshold;
    }

    public final void setHevThreshold(byte v) {
        hevThreshold = v;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int v) {
        level = v;
    }

    /**
     * Visits 16 positions at consecutive indices, with filter taps spaced stride apart; each
     * position needs pixels from four taps before to three taps after it inside the array.
     */
    public static void filterLumaRows(byte[] pixels, int start, int stride, int edgeThreshold, int normalThreshold, int hevThreshold) {
        filterEdge(16, pixels, start, stride, 1, edgeThreshold, normalThreshold, hevThreshold);
    }

    public static void filterChromaRows(byte[] u, byte[] v, int uoff, int voff, int stride, int edgeThreshold, int normalThreshold, int hevThreshold) {
        filterEdge(8, u, uoff, stride, 1, edgeThreshold, normalThreshold, hevThreshold);
        filterEdge(8, v, voff, stride, 1, edgeThreshold, normalThreshold, hevThreshold);
    }

    /**
     * Positions step by stride and taps by 1; passing true keeps the outer pixels p1 and q1
     * unchanged.
     */
    public static void filterSimpleRows(byte[] buf, int offset, int stride, int threshold) {
        for (int k = 0; k < 16; k++) {
            if (isSimpleFilterable(buf, offset + k * stride, 1, threshold)) {
                filterPixels(buf, offset + k * stride, 1, true);
            }
        }
    }

    /**
     * Same as filterLumaRows with the steps swapped: positions stride apart, taps one index apart.
     */
    public static void filterLumaColumns(byte[] pixels, int start, int stride, int edgeThreshold, int normalThreshold, int hevThreshold) {
        filterEdge(16, pixels, start, 1, stride, edgeThreshold, normalThreshold, hevThreshold);
    }

    public static void filterChromaColumns(byte[] u, byte[] v, int uoff, int voff, int stride, int edgeThreshold, int normalThreshold, int hevThreshold) {
        filterEdge(8, u, uoff, 1, stride, edgeThreshold, normalThreshold, hevThreshold);
        filterEdge(8, v, voff, 1, stride, edgeThreshold, normalThreshold, hevThreshold);
    }

    public static void filterSimpleColumns(byte[] buf, int offset, int stride, int threshold) {
        for (int k = 0; k < 16; k++) {
            if (isSimpleFilterable(buf, offset + k, stride, threshold)) {
                filterPixels(buf, offset + k, stride, true);
            }
        }
    }

    // Signed clamp through the shared lookup table.
    private static int tableLookup(int v, byte[] abs2, int offset) {
        // Adding 128 lets negative values index the table; the unsigned byte read back is shifted
        // down by 128.
        return (abs2[offset + v + 128] & 255) - 128;
    }

    private static void filterPixels(byte[] pixels, int pos, int stride, boolean b) {
        byte p1 = pixels[pos + -2 * stride];
        byte p0 = pixels[pos + -1 * stride];
        int q0 = pixels[pos + 0 * stride] & 255;
        int q1 = pixels[pos + 1 * stride] & 255;
        int q2 = pixels[pos + 2 * stride] & 255;
        int q3 = pixels[pos + 3 * stride] & 255;
        byte[] abs2 = ClampTables.clampTable;
        // Three times the step across the edge; with b set, the clamped difference of the outer
        // pixels p1 and q1 is added too.
        int w = 3 * (q0 - (p0 & 255));
        if (b) {
            w += tableLookup((p1 & 255) - q1, abs2, 1024);
        }
        int a = tableLookup(w, abs2, 1024);
        // Example: a = 20 gives f1 = 24 >> 3 = 3, so q0 drops by 3 while p0 rises by 23 >> 3 = 2;
        // results are read back through clampTable.
        int f1 = NumericUtils.min(a + 4, 127) >> 3;
        pixels[pos - 1 * stride] = abs2[1024 + (p0 & 255) + (NumericUtils.min(a + 3, 127) >> 3)];
        pixels[pos + 0 * stride] = abs2[1024 + q0 - f1];
        if (!b) {
            // Only without high variance are the outer pixels moved, by half of f1 rounded up: f1
            // = 3 gives f2 = 2.
            int f2 = (f1 + 1) >> 1;
            pixels[pos - 2 * stride] = abs2[1024 + (p1 & 255) + f2];
            pixels[pos + 1 * stride] = abs2[1024 + q1 - f2];
        }
    }

    private static boolean highEdgeVariance(byte[] pixels, int pos, int stride, int threshold) {
        byte p1 = pixels[pos + -2 * stride];
        byte p0 = pixels[pos + -1 * stride];
        int q0 = pixels[pos + 0 * stride] & 255;
        int q1 = pixels[pos + 1 * stride] & 255;
        return MathOps.abs((p1 & 255) - (p0 & 255)) > threshold || MathOps.abs(q1 - q0) > threshold;
    }

    private static void filterEdge(int count, byte[] pixels, int offset, int along, int across, int edgeThreshold, int normalThreshold, int threshold) {
        for (int k = 0; k < count; k++) {
            if (isFilterable(pixels, offset + k * along, across, edgeThreshold, normalThreshold)) {
                filterPixels(pixels, offset + k * along, across, highEdgeVariance(pixels, offset + k * along, across, threshold));
            }
        }
    }

    /**
     * Passes only if the simple test holds with lim1 and all six neighbouring-pixel steps stay
     * within lim2.
     */
    private static boolean isFilterable(byte[] pixels, int pos, int stride, int lim1, int lim2) {
        byte p3 = pixels[pos + -4 * stride];
        byte p2 = pixels[pos + -3 * stride];
        byte p1 = pixels[pos + -2 * stride];
        byte p0 = pixels[pos + -1 * stride];
        int q0 = pixels[pos + 0 * stride] & 255;
        int q1 = pixels[pos + 1 * stride] & 255;
        int q2 = pixels[pos + 2 * stride] & 255;
        int q3 = pixels[pos + 3 * stride] & 255;
        return isSimpleFilterable(pixels, pos, stride, lim1) && MathOps.abs((p3 & 255) - (p2 & 255)) <= lim2 && MathOps.abs((p2 & 255) - (p1 & 255)) <= lim2 && MathOps.abs((p1 & 255) - (p0 & 255)) <= lim2 && MathOps.abs(q3 - q2) <= lim2 && MathOps.abs(q2 - q1) <= lim2 && MathOps.abs(q1 - q0) <= lim2;
    }

    private static boolean isSimpleFilterable(byte[] pixels, int pos, int stride, int lim) {
        byte p1 = pixels[pos + -2 * stride];
        byte p0 = pixels[pos + -1 * stride];
        int q0 = pixels[pos + 0 * stride] & 255;
        int q1 = pixels[pos + 1 * stride] & 255;
        // Example: p1 = 100, p0 = 90, q0 = 94, q1 = 110 gives 2 * 4 + (10 >> 1) = 13, filtered
        // when lim is 13 or more.
        return 2 * MathOps.abs((p0 & 255) - q0) + (MathOps.abs((p1 & 255) - q1) >> 1) <= lim;
    }
}
