/*
 * Keeps a histogram of one block position's samples, keyed by each value doubled and cut to an
 * int, together with the smallest and largest key seen. From that histogram it derives a coarser
 * histogram for a given step, the half-scale reconstruction points used by the distortion pass,
 * and an upper step limit for the position.
 */
package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.codec.imaging.ps.internal.lists.DoubleList;
import com.belvovio.viewer.internal.codec.imaging.ps.internal.types.TypeHelper;

import java.util.Iterator;

public class PixelStatistics
{
    /**
     * Both start at the extreme int values so the first addValue sets both; until then they
     * describe no data.
     */
    private int minIndex;
    private int maxIndex;
    private IntDictionary histogram;
    private int pixelIndex;

    public PixelStatistics(int idx)
    {
        this.histogram = new IntDictionary();
        this.pixelIndex = idx;
        this.minIndex = Integer.MAX_VALUE;
        this.maxIndex = Integer.MIN_VALUE;
    }

    public IntDictionary getHistogram()
    {
        return this.histogram;
    }

    private void setHistogram(IntDictionary dictionary)
    {
        histogram = dictionary;
    }

    public int getPixelIndex()
    {
        return pixelIndex;
    }

    private void setPixelIndex(int value)
    {
        pixelIndex = value;
    }

    public int addValue(double rowValue)
    {
        int value = toBucketIndex(rowValue);
        // Counts repeated keys: adding 1.3 twice leaves key 2 with count 2.
        if (this.histogram.containsKey(value))
        {
            this.histogram.put(value, this.histogram.getValue(value) + 1);
        }
        else
        {
            this.histogram.add(value, 1);
        }
        if (this.maxIndex < value)
            this.maxIndex = value;
        if (this.minIndex > value)
            this.minIndex = value;
        return value;
    }

    public IntDictionary bucketHistogram(int quantizedValue)
    {
        final IntDictionary bucketCount = new IntDictionary();
        Iterator iterator = histogram.iterator();
        try
        {
            while (iterator.hasNext())
            {
                IntDictionary.KeyValuePair entry = (IntDictionary.KeyValuePair) iterator.next();
                // Keys are doubled values, so dividing by twice the step groups the original
                // values by the step. Division truncates toward zero, so with step 2 the keys -3
                // to 3 share bucket 0 and the keys 4 to 7 go to bucket 1. A step of 0 throws
                // ArithmeticException.
                int bucket = entry.getKey() / (quantizedValue << 1);
                if (bucketCount.containsKey(bucket))
                {
                    bucketCount.put(bucket, bucketCount.getValue(bucket) + entry.getValue());
                }
                else
                {
                    bucketCount.add(bucket, entry.getValue());
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return bucketCount;
    }

    public DoubleList buildCounters(double roundOffset)
    {
        DoubleList counters = new DoubleList();
        Iterator iterator = histogram.iterator();
        try
        {
            while (iterator.hasNext())
            {
                IntDictionary.KeyValuePair kvp = (IntDictionary.KeyValuePair) iterator.next();
                // Halves the key back to value scale and moves it away from zero by roundOffset:
                // key 5 with 0.25 gives 2.75, and key -5 gives -2.75. Entries are appended in
                // histogram iteration order.
                counters.add(kvp.getKey() / 2.0 + (kvp.getKey() >= 0 ? roundOffset : -roundOffset));
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return counters;
    }

    public int getLimit(int limit1, int limit2)
    {
        // For position 0, limit1 is first capped by limit2.
        if (this.pixelIndex == 0 && limit1 > limit2)
            limit1 = limit2;
        int maxIndexRoundedUp = MathUtils.roundUp(this.maxIndex);
        // A negative minimum widens the span by its magnitude; for example, minIndex -3 adds 3.
        if (this.minIndex < 0)
            maxIndexRoundedUp -= this.minIndex;
        // Keeps the limit at least 1 when the span works out to 0.
        if (maxIndexRoundedUp == 0)
            maxIndexRoundedUp++;
        if (limit1 > maxIndexRoundedUp)
            limit1 = maxIndexRoundedUp;
        return limit1;
    }

    public int passThrough(int x)
    {
        return x;
    }

    // Histogram keys hold the value doubled and truncated toward zero
    private int toBucketIndex(double value)
    {
        return (int)((value >= 0) ? 2 * value : -2 * -value);
    }
}
