/*
 * Builds a histogram of one pixel's samples, keyed by twice the sample truncated toward zero, and
 * tracks the smallest and largest key seen. addValue is the only writer. shiftSamples and rebin
 * read the histogram back as shifted values or as coarser bins. computeLimit turns the key span
 * into an upper limit. Until the first addValue, the min and max stay at the opposite int
 * extremes.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.statistics;

import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.core.api.imaging.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class PixelStatistics {
    /**
     * These are the smallest and largest keys seen so far. The constructor seeds them with the
     * opposite extremes, so the first sample replaces both.
     */
    private int minIndex;
    private int maxIndex;
    private final IntIntDictionary histogram;
    private final int pixelIndex;

    public PixelStatistics(int num) {
        this.histogram = new IntIntDictionary();
        this.pixelIndex = num;
        this.minIndex = Integer.MAX_VALUE;
        this.maxIndex = Integer.MIN_VALUE;
    }

    public IntIntDictionary getHistogram() {
        return this.histogram;
    }

    public int getPixelIndex() {
        return this.pixelIndex;
    }

    public int addValue(double sample) {
        int idx = this.quantize(sample);

        // A new key starts at 1 and an existing key grows by one, so each call adds exactly one to
        // the total that PixelBlock.allCountsEqual checks.
        if (this.histogram.containsKey(idx)) {
            this.histogram.put(idx, this.histogram.getValue(idx) + 1);
        } else {
            this.histogram.add(idx, 1);
        }

        if (this.maxIndex < idx) {
            this.maxIndex = idx;
        }

        if (this.minIndex > idx) {
            this.minIndex = idx;
        }

        return idx;
    }

    public DoubleList shiftSamples(double offset) {
        DoubleList shifted = new DoubleList();
        Iterator iterator = this.histogram.iterator();

        try {
            while (iterator.hasNext()) {
                IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iterator.next();
                // Halving the key undoes quantize, then the offset pushes the value away from
                // zero. With offset 0.25, key 5 gives 2.75 and key -5 gives -2.75. Key 0 counts as
                // non-negative and gives 0.25.
                shifted.add((double) entry.getKey() / 2.0 + (entry.getKey() >= 0 ? offset : -offset));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return shifted;
    }

    public IntIntDictionary rebin(int bucketFactor) {
        IntIntDictionary result = new IntIntDictionary();
        Iterator iterator = this.histogram.iterator();

        try {
            while (iterator.hasNext()) {
                IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iterator.next();
                // The divisor is 2 * bucketFactor, and integer division truncates toward zero.
                // With bucketFactor 2, keys -3 to 3 all land in bin 0 and keys 4 to 7 land in bin
                // 1, so bin 0 spans both signs. A bucketFactor of 0 throws ArithmeticException.
                int index = entry.getKey() / (bucketFactor << 1);

                if (result.containsKey(index)) {
                    result.put(index, result.getValue(index) + entry.getValue());
                } else {
                    result.add(index, entry.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Returns outLow unchanged; PixelBlock.computeRange uses it as every pixel's lower bound.
     */
    public int identity(int outLow) {
        return outLow;
    }

    public int computeLimit(int coeff, int mulCoeff) {
        // Pixel 0 is capped at mulCoeff when mulCoeff is smaller than coeff; every other pixel
        // starts from coeff.
        int range = pixelIndex == 0 && coeff > mulCoeff ? mulCoeff : coeff;
        // The limit never exceeds the span of keys measured from zero, and a span of 0 is raised
        // to 1. With max 6 and min -4 the span is 10, so coeff 20 gives 10 and coeff 5 gives 5.
        int yLow = MathHelper.Abs(this.maxIndex);

        if (this.minIndex < 0) {
            yLow -= this.minIndex;
        }

        if (yLow == 0) {
            ++yLow;
        }

        if (range > yLow) {
            range = yLow;
        }

        return range;
    }

    // Maps a sample onto a grid of half-unit steps.
    private int quantize(double sample) {
        // Doubles the sample and truncates toward zero: 1.3 gives 2, 1.7 gives 3, and -1.3 gives
        // -2.
        return (int) (sample >= 0.0 ? 2 * sample : -2 * -sample);
    }

}
