/*
 * Holds one PixelStatistics per pixel of a block, created the first time accumulate gives that
 * pixel a sample. getPixel refuses a slot that has had no sample. computeRange and allCountsEqual
 * read every slot without a null check, so every pixel must have received a sample first.
 * computeRange pairs a fixed lower bound with a per-pixel upper limit. allCountsEqual confirms
 * that every histogram holds the given number of samples.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.statistics;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class PixelBlock {

    private final PixelStatistics[] pixels;
    private final int depth;

    public PixelBlock(int num, int depth) {
        this.pixels = new PixelStatistics[num];
        this.depth = depth;
    }

    public int getDepth() {
        return this.depth;
    }

    public void accumulate(double val, int pixel) {
        if (pixel >= this.pixels.length) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }

        // The statistics object is tagged with its pixel index, which computeLimit uses to single
        // out pixel 0.
        if (this.pixels[pixel] == null) {
            this.pixels[pixel] = new PixelStatistics(pixel);
        }

        this.pixels[pixel].addValue(val);
    }

    public PixelStatistics getPixel(int pixel) {
        if (pixel >= this.pixels.length) {
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }

        // A slot that never received a sample is reported as not ready instead of being returned
        // as null.
        if (this.pixels[pixel] == null) {
            throw new IndexOutOfRangeException("The statistics for pixel is not ready");
        }

        return this.pixels[pixel];
    }

    /**
     * Returns a 2 x n array. Row 0 holds outLow for every pixel, and row 1 holds that pixel's
     * computeLimit result, raised to the lower bound when it is smaller: outLow 2 with a limit of
     * 1 gives the pair (2, 2).
     */
    public int[][] computeRange(int outLow, int coeff, int mulCoeff) {
        int[][] intervals = new int[2][];
        intervals[0] = new int[this.pixels.length];
        intervals[1] = new int[this.pixels.length];

        for (int i = 0; i < this.pixels.length; ++i) {
            intervals[0][i] = this.pixels[i].identity(outLow);
            intervals[1][i] = this.pixels[i].computeLimit(coeff, mulCoeff);

            if (intervals[1][i] < intervals[0][i]) {
                intervals[1][i] = intervals[0][i];
            }
        }

        return intervals;
    }

    /**
     * Totals each pixel's histogram counts and returns false at the first pixel whose total
     * differs from samples. A block with no pixels returns true.
     */
    public boolean allCountsEqual(int samples) {
        for (PixelStatistics pixel : this.pixels) {
            int total = 0;
            Iterator iterator = pixel.getHistogram().iterator();

            try {
                while (iterator.hasNext()) {
                    total += ((IntIntDictionary.Entry) iterator.next()).getValue();
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (total != samples) {
                return false;
            }
        }

        return true;
    }
}
