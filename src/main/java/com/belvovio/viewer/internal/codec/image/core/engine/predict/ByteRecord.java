/*
 * Smooths an image of packed four-byte pixels in place over a number of passes set by quality,
 * running from a coarse step down to a fine one. Each pass rewrites interior pixels whose byte
 * lanes differ from any of their four neighbours by at least the pass step. A rewritten pixel has
 * each byte snapped to a value whose top bits are repeated in its low bits. Decisions within a
 * pass use a three-row copy of unmodified values.
 */
package com.belvovio.viewer.internal.codec.image.core.engine.predict;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.NumericUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

final class ByteRecord {

    /**
     * Apply selective denoising constrained by the quality factor.
     */
    public static boolean process(int width, int height, int quality, IntBuffer buffer) {
        // Three-row ring holding the previous, current and next rows of unmodified values.
        int[] rows = new int[3 * width];
        int iterations = tolerance(quality);

        // Images under 64 pixels in both dimensions are left unchanged. Every path returns true.
        if (width < 64 && height < 64) {
            return true;
        }

        // The remaining pass count is used as the shift. Quality 50 gives 3 passes with shifts 3,
        // 2 and 1, so the steps are 8, 4 and 2.
        for (; iterations != 0; iterations--) {
            filterPass(iterations, rows, width, height, buffer);
        }

        return true;
    }

    private static void filterPass(int shift, int[] rows, int width, int height, IntBuffer image) {
        int step = 1 << shift;
        int prevOff = 0;
        int curOff = width;
        int nextOff = curOff + width;

        // Seeds the previous and current slots with image rows 0 and 1. Border rows and columns
        // are never rewritten, and images under 3 pixels in either dimension get no changes.
        IntBufferView.copy(image, 0L, rows, 0L, width * 2);

        for (int y = 1; y < height - 1; y++) {
            int rowStart = y * width;
            // Row y + 1 is copied before this pass can modify it, so neighbour tests never see
            // rewritten values.
            IntBufferView.copy(image, rowStart + width, rows,  nextOff,  width);

            for (int x = 1; x < width - 1; x++) {
                if (isSmooth(rows, prevOff, curOff, nextOff, x, step)) {
                    continue;
                }

                // Reached only when at least one lane differs by step or more from a neighbour.
                int adjusted = adjustPixel(rows[curOff + x], shift);
                image.set(rowStart + x, adjusted);
            }

            // rotate row offsets
            int tmp = prevOff;
            prevOff = curOff;
            curOff = nextOff;
            nextOff = tmp;
        }
    }

    private static int adjustPixel(int pixel, int shift) {
        return (adjustChannel((pixel >> 24) & 0xFF,  shift) << 24) |
                (adjustChannel((pixel >> 16) & 0xFF,  shift) << 16) |
                (adjustChannel((pixel >> 8) & 0xFF,  shift) << 8) |
                adjustChannel(pixel & 0xFF,  shift);
    }

    /**
     * Tries value - 2^shift, value and value + 2^shift, each clamped to a byte, quantized and
     * charged 1 extra unless unchanged. Example with value 100 and shift 2: 96 gives 97 at cost 7,
     * 100 gives 101 at cost 2, 104 gives 105 at cost 11, so 101 is kept.
     */
    private static int adjustChannel(int value, int shift) {
        int bestVal = value;
        int bestCost = 256;

        for (int delta = -1; delta <= 1; delta++) {
            int expanded = 0;
            int cost = 0;
            int candidate = NumericUtils.clampToByte((double) (value + delta * (1 << shift))) & 0xFF;

            int[] expandedOut = {expanded};
            int[] costOut = {cost};
            quantize(value, candidate,  shift, expandedOut, costOut);

            int currentVal = expandedOut[0];
            int currentCost = costOut[0];

            if (delta != 0) {
                currentCost += 1;
            }

            if (currentCost < bestCost) {
                bestCost = currentCost;
                bestVal = currentVal;
            }
        }

        return bestVal;
    }

    private static void quantize(int reference, int candidate, int shift,  int[] expandedOut, int[] costOut) {
        // Clears the low shift bits and fills them with the candidate's top shift bits. For
        // example, 100 with shift 2 becomes 100 | 1 = 101. The results come back through
        // one-element arrays.
        expandedOut[0] = (candidate & ~((1 << shift) - 1)) | (candidate >> (8 - shift));
        costOut[0] = MathOps.abs(reference - expandedOut[0]) * 2;
    }

    /**
     * True only when all four byte lanes differ by strictly less than threshold in either
     * direction.
     */
    private static boolean withinTolerance(int a, int b, int threshold) {
        for (int i = 0; i < 4; i++) {
            int diff = ((a >> (i * 8)) & 0xFF) - ((b >> (i * 8)) & 0xFF);
            if (diff < threshold && diff > -threshold) {
                continue;
            }
            return false;
        }
        return true;
    }

    private static boolean isSmooth(int[] rows, int prevOff, int curOff,
                                           int nextOff, int x, int step) {
        return withinTolerance(rows[curOff + x], rows[curOff + x - 1], step)
                && withinTolerance(rows[curOff + x], rows[curOff + x + 1], step)
                && withinTolerance(rows[curOff + x], rows[prevOff + x], step)
                && withinTolerance(rows[curOff + x], rows[nextOff + x], step);
    }

    private static int tolerance(int quality) {
        // Quality 0..19 gives 5, falling by one every 20, down to 0 at quality 100.
        return 5 - quality / 20;
    }
}
