/*
 * Keeps a histogram of bucketed values for one coefficient position, plus the smallest and largest
 * bucket seen. addValue fills it, downsampleHistogram and getBucketCenters read it for the rate
 * and distortion matrices, and clampRate uses the bucket span to cap a search range. Callers walk
 * the histogram more than once and pair entries by position, so they rely on a stable iteration
 * order.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Statistics for 8x8 block pixel
 */
class PixelStatistics {
    /**
     * Start at opposite extremes so the first addValue sets both; they keep these values until a
     * value is added.
     */
    private int minBucket;
    private int maxBucket;
    private Dictionary2<Integer, Integer> histogram;
    private int clipFlag;

    public PixelStatistics(int index) {
        setHistogram(new Dictionary2<Integer, Integer>());
        setClipFlag(index);
        minBucket = Integer.MAX_VALUE;
        maxBucket = Integer.MIN_VALUE;
    }

    public final Dictionary2<Integer, Integer> getHistogram() {
        return histogram;
    }

    private void setHistogram(Dictionary2<Integer, Integer> value) {
        histogram = value;
    }

    public final int getClipFlag() {
        return clipFlag;
    }

    private void setClipFlag(int value) {
        clipFlag = value;
    }

    public final int addValue(double value) {
        int bucket = toBucket(value);

        if (getHistogram().containsKey(bucket)) {
            getHistogram().set_Item(bucket, getHistogram().get_Item(bucket) + 1);
        } else {
            getHistogram().addItem(bucket, 1);
        }

        if (maxBucket < bucket) {
            maxBucket = bucket;
        }

        if (minBucket > bucket) {
            minBucket = bucket;
        }

        return bucket;
    }

    /**
     * Merges buckets by integer division of each key by 2*i and sums their counts; division
     * truncates toward zero, so with i = 2 keys 7 and -7 go to 1 and -1 and keys -3..3 all go to
     * 0. i must be positive, as 0 makes the divisor 0 and throws ArithmeticException.
     */
    public final Dictionary2<Integer, Integer> downsampleHistogram(int i) {
        Dictionary2<Integer, Integer> newBuckets = new Dictionary2<Integer, Integer>();
        Iterator<KeyValuePair2<Integer, Integer>> histogram$iterator = getHistogram().entryIterator();
        try {
            while (histogram$iterator.hasNext()) {
                KeyValuePair2<Integer, Integer> histogram = histogram$iterator.next();
                int bucket = histogram.getKey() / (i << 1);

                if (newBuckets.containsKey(bucket)) {
                    newBuckets.set_Item(bucket, newBuckets.get_Item(bucket) + histogram.getValue());
                } else {
                    newBuckets.addItem(bucket, histogram.getValue());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(histogram$iterator, CloseableIterator.class)) {
                ((CloseableIterator) histogram$iterator).close();
            }
        }
        return newBuckets;
    }

    /**
     * Halves each key and pushes it d further from zero, in histogram order; with d = 0.25, key 3
     * gives 1.75, key -3 gives -1.75 and key 0 gives 0.25.
     */
    public final VersionedList<Double> getBucketCenters(double d) {
        VersionedList<Double> keys = new VersionedList<Double>();
        Iterator<KeyValuePair2<Integer, Integer>> item$iterator = getHistogram().entryIterator();
        try {
            while (item$iterator.hasNext()) {
                KeyValuePair2<Integer, Integer> item = item$iterator.next();

                keys.addItem((item.getKey() / 2.0 + (item.getKey() >= 0 ? d : -d)));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(item$iterator, CloseableIterator.class)) {
                ((CloseableIterator) item$iterator).close();
            }
        }

        return keys;
    }

    /**
     * Only the pixel with clip flag 0 takes maxDownsamples when that is smaller; the limit is then
     * capped by |maxBucket| plus |minBucket| when minBucket is negative, with a floor of 1. E.g.
     * pixel 5, distortionRes 16, buckets 6 and -4 give span 10 and result 10.
     */
    public final int clampRate(int distortionRes, int maxDownsamples) {
        int newMaxDownsamples = ((getClipFlag() == 0) && (distortionRes > maxDownsamples)) ? maxDownsamples : distortionRes;
        int shorts = MathHelper.abs(maxBucket);

        if (minBucket < 0) {
            shorts -= minBucket;
        }

        if (shorts == 0) {
            shorts++;
        }

        if (newMaxDownsamples > shorts) {
            newMaxDownsamples = shorts;
        }

        return newMaxDownsamples;
    }

    public final int getStartIndex(int origin) {
        return origin;
    }

    // Maps a coefficient to a half-unit bucket index.
    private int toBucket(double value) {
        return TypeHelper.toInt(Double.valueOf((value >= 0.0) ? (2.0 * value) : (-2.0 * -value)), 14);
    }
}
