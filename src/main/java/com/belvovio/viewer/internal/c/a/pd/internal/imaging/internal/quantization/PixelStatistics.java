package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.lists.Transform2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.maps.IntIntMap;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Statistical being gathered per pixel, the class is used to construct the histogram.
 */
public class PixelStatistics {
    private int minBin;
    private int maxBin;
    private final IntIntMap histogram;
    private final int pixelIndex;

    /**
     * Initializes a new instance of the PixelStatistics class.
     */
    public PixelStatistics(int pixelIndex){
        this.histogram = new IntIntMap();
        this.pixelIndex = pixelIndex;

        // Sentinels, so the first added value becomes both the minimum and the maximum bin.
        this.minBin = Integer.MAX_VALUE;
        this.maxBin = Integer.MIN_VALUE;
    }

    public IntIntMap getHistogram() {
        return histogram;
    }

    public int getPixelIndex() {
        return pixelIndex;
    }

    /**
     * Adds the value to the histogram.
     */
    public int addValue(double value) {
        int bucket = toBin(value);
        if (this.histogram.containsKey(bucket)) {
            this.histogram.set(bucket, this.histogram.get(bucket) + 1);
        } else {
            this.histogram.put(bucket, 1);
        }

        if (this.maxBin < bucket) {
            this.maxBin = bucket;
        }

        if (this.minBin > bucket) {
            this.minBin = bucket;
        }

        return bucket;
    }

    /**
     * Downsamples the histogram
     * @param q: quantization index
     */

    public IntIntMap downsample(int q) {
        IntIntMap retval = new IntIntMap();
        Iterator<IntIntMap.Entry> iterator = this.histogram.iterator();
        try {
            while (iterator.hasNext()) {
                IntIntMap.Entry entry = iterator.next();
                int index = entry.getKey() / (q << 1);
                if (retval.containsKey(index)) {
                    retval.set(index, retval.get(index) + entry.getValue());
                } else {
                    retval.put(index, entry.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return retval;
    }

    /**
     * One entry per histogram bin, in histogram iteration order. With a multiplier of 0.25, bin 3
     * gives 1.75, bin -3 gives -1.75 and bin 0 gives 0.25.
     */
    public Transform2 shiftedValues(double shiftMultiplier) {
        Transform2 retval = new Transform2();
        Iterator<IntIntMap.Entry> iterator = this.histogram.iterator();
        try {
            while (iterator.hasNext()) {
                IntIntMap.Entry entry = iterator.next();
                retval.add(entry.getKey() / 2d + (entry.getKey() >= 0 ? shiftMultiplier : -shiftMultiplier));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return retval;
    }

    /**
     * Computes max bucket from the current instance and block.
     * @param maxBucket: the maximum value of the bucket
     * @param identityLimit: the limit used in that operation
     */
    public int computeMaxBucket(int maxBucket, int identityLimit) {
        // if it's the 1st pixel - just re-bind the maxBucket parameter to identityLimit
        int value = pixelIndex == 0 && maxBucket > identityLimit
                ? identityLimit
                : maxBucket;

        int bits = MathHelper.bitLength(this.maxBin);

        // consider underlying values
        if (minBin < 0) {
            // Negative bins widen the estimate by their magnitude; for example, minBin -5 adds 5.
            bits -= minBin;
        }

        // if we have 0's only - 1 bit is enough
        if (bits == 0) {
            bits++;
        }

        // Returns the smaller of the capped bound and the bit estimate.
        return value > bits
                ? bits
                : value;
    }

    /**
     * Gets the lowest quantization level for this pixel, which is the identity limit itself.
     */

    public int identity(int identityLimit){
        // The lowest level is the same for every pixel.
        return identityLimit;
    }

    /**
     * Doubles the value and truncates toward zero. For example, 1.3 becomes 2, -1.3 becomes -2,
     * 0.7 becomes 1 and 0.2 becomes 0.
     */
    private int toBin(double value)  {
        return (int) (value >= 0 ? 2d * value : -2d * -value);
    }
}
