/*
 * Memoizes double-array transforms on top of ColorTransform2. Each distinct input array is copied
 * into a key; the first call computes through the parent and stores a copy of the output, and
 * later calls with equal inputs copy the stored output into the caller's target. Float transforms
 * pass straight through without caching.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Remembers the results of double-precision transforms per input value set.
public class CachingTransform extends ColorTransform2 {
    /**
     * Grows with every distinct double input, and nothing in this class removes entries.
     */
    private Map<ArrayKey, double[]> cache = new HashMap<ArrayKey, double[]>();

    public CachingTransform()

    {
        super();
    }

    public CachingTransform(Stream2 inputStream, Stream2 outStream)

    {
        super(inputStream, outStream);
    }

    @Override
    public void transform(float[] source, float[] target) {
        super.transform(source, target);
    }

    @Override
    public void transform(double[] source, double[] target) {
        // The key copies source, so later changes to the caller's array cannot alter a stored key;
        // Arrays.equals on doubles treats 0.0 and -0.0 as different keys and NaN as equal to NaN.
        ArrayKey key = new ArrayKey(source);
        double[] result = cache.get(key);

        if (result == null) {
            super.transform(source, target);
            double[] temp = new double[target.length];
            System.arraycopy(target, 0, temp, 0, target.length);
            cache.put(key, temp);
        } else {
            // Copies result.length values, so target must be at least as long as the output stored
            // on the first call for these inputs.
            System.arraycopy(result, 0, target, 0, result.length);
        }
    }

    private static class ArrayKey {
        private ArrayKey(double[] vals) {
            this.values = new double[vals.length];
            System.arraycopy(vals, 0, this.values, 0, vals.length);
        }

        public double[] values;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ArrayKey arrayKey = (ArrayKey) o;
            return Arrays.equals(values, arrayKey.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
