/*
 * Reduces small pixel-to-pixel noise in an ARGB raster in place, in several passes whose strength
 * depends on effort. smoothImage derives limitBits from effort and calls smoothRows once per bit
 * count from limitBits down to 1, so each pass uses half the threshold of the one before.
 * smoothRows tests pixels against a three-row buffer copied from the raster before those rows are
 * changed, so every test in a pass sees that pass's original neighbours. Pixels whose four
 * neighbours are not all close are rewritten through smoothPixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public final class ImageSmoother {

    private static final int minSmoothSize = 64;
    private static final int maxLimitBits = 5;

    /**
     * effort must keep limitBits within 0..5, which means effort from -19 to 119; effort 50 gives
     * 5 - 2 = 3 and passes with limits 8, 4 and 2, while effort 100 or more runs no pass.
     */
    public static void smoothImage(int width, int height, int effort, Argb32Raster input) {
        // Use separated rows in order to have a linear data access.
        int[] rows = new int[3 * width];
        
        // Do quick parameter checks.
        int limitBits = computeLimitBits(effort);
        Debug2.assertTrue(limitBits >= 0, "Does not meet the condition limitBits >= 0");

        Debug2.assertTrue(limitBits <= maxLimitBits, "Does not meet the condition limitBits <= MaxLimitBits");

        // Only images under 64 pixels on both sides are skipped; a 100x10 image is still smoothed.
        if (width < minSmoothSize && height < minSmoothSize) {
            return;
        }

        // Smooth rows with progressively halving limit.
        for (int bits = limitBits; bits != 0; --bits) {
            smoothRows(bits, rows, width, height, input);
        }
    }

    private static void smoothRows(int bits, int[] rows, int width, int height, Argb32Raster input) {
        int limit = 1 << bits;
        int src1 = 0;
        int src2 = src1 + width; // Buffer num 1
        // The three offsets split rows into above, current and below slices, and the first
        // min(height, 2) image rows go into the first two slices.
        int src3 = src2 + width; // Buffer num 2

        // Copy the top rows.
        
        IntBufferView.copyToArray(input, 0L, rows, 0L, width * (long) Math.min(height, 2));

        // The first and last rows and columns are never changed, because each tested pixel needs
        // all four neighbours.
        for (int y = 1; y < height - 1; y++) {
            int start = y * width;

            // Copy next row.
            IntBufferView.copyToArray(input, (start + width), rows, src3, width);

            for (int x = 1; x < width - 1; x++) {
                if (!isSmoothNeighbourhood(rows, src1, src2, src3, x, limit)) {
                    // Smooth pixel if the neighbourhood is not smooth enough,
                    // i.e. smoothing will not create edges.
                    int pixel = smoothPixel(rows[src2 + x], bits);
                    input.setPixel(start + x, pixel);
                }
            }

            // Rotate the buffers by themselves.
            int t = src1;
            src1 = src2;
            src2 = src3;
            src3 = t;
        }
    }

    private static int smoothPixel(int pixel, int bits) {
        int a = smoothChannel(pixel >>> 0x18, bits);
        int r = smoothChannel((pixel >> 0x10) & 0xff, bits);
        int g = smoothChannel((pixel >> 0x08) & 0xff, bits);
        int b = smoothChannel(pixel & 0xff, bits);

        return a << 0x18 | r << 0x10 | g << 0x08 | b;
    }

    /**
     * Tries value - 2^bits, value and value + 2^bits, requantizes each and keeps the lowest cost,
     * where cost is twice the distance from value plus 1 for a shifted candidate; ties keep the
     * earlier one. For value 100 and bits 2, the candidates 96, 100 and 104 give 97, 101 and 105
     * at costs 7, 2 and 11, so 101 wins.
     */
    private static int smoothChannel(int value, int limitBits) {
        int newPixel = value;
		int bestCost = 256;
        int[] aa = { 0 };
        int[] bb = { 0 };

        // Generate two probable alternatives by subtract&add and return the one
        // that introduces less change.
        for (int i = -1; i <= 1; i++) {
            int a = 0;
            int b = 0;
            int candidate = MathArrays.clampToByte((double) value + i * (1 << limitBits)) & 0xFF;

            aa[0] = a;
            bb[0] = b;
            computeSmoothing(value, candidate, limitBits, aa, bb);
            int smoothed = aa[0];
            int cost = bb[0];

            // Prefer low to high
            if (i != 0) {
                cost++;
            }
            if (cost < bestCost) {
                bestCost = cost;
                newPixel = smoothed;
            }
        }
        return newPixel;
    }

    private static void computeSmoothing(int pix, int candidate, int limitBits, int[] aa, int[] bb) {
        // Clears the low limitBits bits and refills them with the candidate's top limitBits bits,
        // so 0 stays 0 and 255 stays 255; results go back through the one-element arrays aa and
        // bb.
        int a = candidate & ~((1 << limitBits) - 1);
        a = a | (candidate >> (8 - limitBits));

        int diff = MathHelper.Abs(pix - a);
        int b = 2 * diff;

        aa[0] = a;
        bb[0] = b;
    }

    private static boolean isSmoothNeighbourhood(int[] rows, int src1, int src2, int src3, int x, int limit) {
        return isClose(rows[src2 + x], rows[src2 + x - 1], limit)
                && isClose(rows[src2 + x], rows[src2 + x + 1], limit)
                && isClose(rows[src2 + x], rows[src1 + x], limit)
                && isClose(rows[src2 + x], rows[src3 + x], limit);
    }

    /**
     * All four channels, alpha included, must differ by strictly less than limit; with limit 4 a
     * difference of 3 passes and 4 fails.
     */
    private static boolean isClose(int pixel1, int pixel2, int limit) {
        for (int i = 0; i < 4; i++) {
            int channel1 = (pixel1 >> (i * 0x8)) & 0xff;
            int channel2 = (pixel2 >> (i * 0x8)) & 0xff;
            int diff = channel1 - channel2;

            if (diff >= limit || diff <= -limit) {
                return false;
            }
        }

        return true;
    }

    private static int computeLimitBits(int effort) {
        return maxLimitBits - effort / 20;
    }

    // Do not allow this class to be externally instantiated.
    private ImageSmoother() {
    }

}
