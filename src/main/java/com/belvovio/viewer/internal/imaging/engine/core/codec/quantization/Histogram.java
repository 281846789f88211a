/*
 * Counts sample values in integer buckets keyed by twice the value, so buckets are half a unit
 * wide, while tracking the smallest and largest bucket index seen. RdQuantizer reads it two ways:
 * downsample merges buckets for a quantizer step to count the symbols produced, and bucketCenters
 * recovers a representative value for each bucket in the dictionary's iteration order.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class Histogram {
    /**
     * Both start at the opposite extreme so the first addValue sets them.
     */
    private int minIndex;
    private int maxIndex;

    public Histogram(int interval) {

        setHistogram(new Dictionary2<Integer, Integer>());
        setBucketSize(interval);

        this.minIndex = Integer.MAX_VALUE;
        this.maxIndex = Integer.MIN_VALUE;
    }

    private Dictionary2<Integer, Integer> histogram;

    public final Dictionary2<Integer, Integer> getHistogram() {
        return histogram;
    }

    private void setHistogram(Dictionary2<Integer, Integer> value) {
        histogram = value;
    }

    private int bucketSize;

    public final int getBucketSize() {
        return bucketSize;
    }

    private void setBucketSize(int value) {
        bucketSize = value;
    }

    public final int addValue(double value) {
        final int index = toBucket(value);

        if (getHistogram().containsKey(index))
            getHistogram().set_Item(index, getHistogram().get_Item(index) + 1);
        else
            getHistogram().addItem(index, 1);

        if (maxIndex < index)
            maxIndex = index;
        if (minIndex > index)
            minIndex = index;

        return index;
    }

    /** 
     Даунсемплинг статистики
    */
    public final Dictionary2<Integer, Integer> downsample(int q) {
        final Dictionary2<Integer, Integer> result = new Dictionary2<Integer, Integer>();
        final Iterator iterator = getHistogram().iterate();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair2<Integer, Integer> pair = (KeyValuePair2<Integer, Integer>) iterator.next();
                // Integer division truncates toward zero, so with q = 3 keys 0 to 5 map to 0 and 6
                // to 11 map to 1, while -1 to -5 also map to 0, making the zero bucket twice as
                // wide. q must be nonzero or the division throws.
                final int newIndex = pair.getKey() / (q << 1);

                if (result.containsKey(newIndex))
                    result.set_Item(newIndex, result.get_Item(newIndex) + pair.getValue());
                else
                    result.addItem(newIndex, pair.getValue());
            }
        } finally {
            // Iterators that hold resources are disposed even when the loop throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public final ItemList<Double> bucketCenters(double quantShift) {
        final ItemList<Double> result = new ItemList<Double>();

        final Iterator iterator = getHistogram().iterate();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair2<Integer, Integer> pair = (KeyValuePair2<Integer, Integer>) iterator.next();
                // Halving undoes the doubling of toBucket and the shift moves away from zero: key
                // 7 with shift 0.25 gives 3.75, key -3 gives -1.75. buildDistortions pairs these
                // by position with a second iteration of the same dictionary, so both passes must
                // visit keys in the same order.
                result.addItem((double) pair.getKey() / 2 + (pair.getKey() >= 0 ? quantShift : -quantShift));
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public final int clampIndex(int index, int limit) {
        // The limit applies only when bucketSize is zero. The result is then capped by the span of
        // indices seen, |maxIndex| plus |minIndex| when minIndex is negative, with a floor of 1.
        // Example: indices from -4 to 6 cap at 10.
        int res = getBucketSize() == 0 && index > limit ? limit : index;

        int max = MathUtils.absInt(maxIndex);

        if (minIndex < 0) {
            max -= minIndex;
        }

        if (max == 0)
            max++;
        return res > max ? max : res;
    }

    public final int identity(int j) {
        return j;
    }

    private int toBucket(double x) {
        return TypeUtil.toInt(x >= 0 ? x * 2 : -(-x) * 2, 14);
    }

}
