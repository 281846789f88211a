/*
 * Collects a histogram of one pixel's samples, each doubled and cast to an integer bin, while
 * tracking the smallest and largest bin seen. Readers can regroup the bins into coarser steps,
 * turn bins back into values pushed one step away from zero, or cap an upper bound by the span
 * between the extremes.
 */
package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;

import java.util.Iterator;

/**
 Pixel statistics
 */
class PixelStatistics {
    /**
     Histogram accumulator
     */
    private Dictionary2<Integer, Integer> histogram;

    /**
     Returns pixel histogram

     @return Pixel histogram
     */
    public final Dictionary2<Integer, Integer> getHistogram() {
        return histogram;
    }

    private void setHistogram(Dictionary2<Integer, Integer> value) {
        histogram = value;
    }

    /**
     Pixel identifier in block
     */
    private int index;

    /**
     Returns pixel identifier

     @return pixel identifier
     */
    public final int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    private int maxValue;
    private int minValue;

    /**
     Add next value to accumulator

     @param value Color value
     @return Quantized scale index
     */
    public final int addValue(double value) {
        // Existing bins are updated through add and new ones are created through insert. The
        // returned value is the bin the sample fell into.
        int quantScale = toScaledBin(value);

        if (getHistogram().containsKey(quantScale)) {
            getHistogram().add(quantScale, getHistogram().get(quantScale) + 1);
        } else {
            getHistogram().insert(quantScale, 1);
        }

        if (maxValue < quantScale) {
            maxValue = quantScale;
        }

        if (minValue > quantScale) {
            minValue = quantScale;
        }

        return quantScale;
    }

    /**
     Create pixel statistics instance

     @param pixel Pixel identifier
     */
    public PixelStatistics(int pixel) {
        setHistogram(new Dictionary2<Integer, Integer>());
        setIndex(pixel);
        // The extremes start inverted so that the first sample sets both of them.
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;
    }

    /**
     Returns quantized histogram

     @param floatExp Float exponent
     @return Quantized histogram
     */
    public final Dictionary2<Integer, Integer> quantizedHistogram(int floatExp) {
        Dictionary2<Integer, Integer> result = new Dictionary2<Integer, Integer>();
        Iterator<KeyValuePair2<Integer, Integer>> item = getHistogram().entryIterator();

        try {
            while (item.hasNext())
            {
                KeyValuePair2<Integer, Integer> keyValue = item.next();

                // Integer division truncates toward zero. With floatExp 2 the divisor is 4, so
                // bins 5 and 7 merge into key 1 with their counts summed, and bins -3 to 3 all
                // land in key 0. A floatExp of 0 divides by zero.
                int i = (keyValue.getKey() / (floatExp << 1));
                if (result.containsKey((int) i)) {
                    result.add(i, result.get((int) i) + keyValue.getValue());
                } else {
                    result.insert(i, keyValue.getValue());
                }
            }
        } finally {
            // run2 is called on the iterator when it is a Task, whether or not the loop finished
            // normally.
            if (CharFactory.isInstanceOf(item, Task.class)) {
                ((Task) item).run2();
            }
        }

        return result;
    }

    /**
     Compute values list from histogram

     @param step Quantization step
     @return List of values
     */
    public final ArrayList2<Double> computeValues(double step) {
        ArrayList2<Double> result = new ArrayList2<Double>();

        Iterator<KeyValuePair2<Integer, Integer>> keyValue = getHistogram().entryIterator();
        try {
            while (keyValue.hasNext())
            {
            KeyValuePair2<Integer, Integer> current = keyValue.next();

                // Halving undoes the doubling from toScaledBin, then step is added away from zero.
                // With step 0.5, bin 7 gives 4.0 and bin -3 gives -2.0, while bin 0 counts as
                // non-negative and gets plus step.
                result.add((((double) current.getKey() / 2) + ((double) current.getKey() < 0 ? -step : step)));
            }
        } finally {
            if (CharFactory.isInstanceOf(keyValue, Task.class)) {
                ((Task) keyValue).run2();
            }
        }

        return result;
    }

    /**
     Upper quantization bound limited by the range of accumulated values
     */
    public final int getBound(int quantizer, int minBound) {
        int result = quantizer;
        // Only pixel index 0 is first capped at minBound.
        if ((getIndex() == 0) && (result > minBound)) {
            result = minBound;
        }

        // border is the span between the extremes: with maxValue 6 and minValue -4 it is abs(6)
        // plus 4, that is 10. A zero span becomes 1 so the cap is never 0. Example: quantizer 20,
        // index 0 and minBound 15 give 15, which border then lowers to 10.
        int border = DoubleMath.abs(maxValue);
        if (minValue < 0) {
            border -= minValue;
        }

        if (border == 0) {
            border++;
        }
        if (result > border) {
            result = border;
        }
        return result;
    }

    public final int identity(int personality) {
        return personality;
    }

    private int toScaledBin(double value) {
        /**
         We always must provide 1 bit for fraction part
         */
        double b = (value >= 0) ? (2 * value) : (-2 * -value);
        // Both branches give twice the value, so -1.5 gives -3.0, before CharFactory.castToInt
        // turns it into the bin.
        int result = CharFactory.castToInt(b, 14);
        return result;
    }
}
