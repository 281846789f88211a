/*
 * Caches the result of each double-precision colour transform by its input values, so repeating an
 * input skips the parent ColorTransform computation; float transforms are passed straight through
 * uncached. The cache belongs to one instance and grows with every distinct input, with no
 * eviction.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachingColorTransform extends ColorTransform {
    private Map<ArrayKey, double[]> cache = new HashMap<>();

    @Override
    public void transformFloat(float[] values, float[] result) {
        super.transformFloat(values, result);
    }

    @Override
    public void transformDouble(double[] values, double[] result) {
        // The key copies the input, so later changes to the caller's array cannot alter a stored
        // key.
        ArrayKey key = new ArrayKey(values);
        double[] resultValue = cache.get(key);
        if (resultValue == null) {
            super.transformDouble(values, result);
            // Stores a private copy so that a caller reusing its result array does not change the
            // cached entry.
            resultValue = new double[result.length];
            System.arraycopy(result, 0, resultValue, 0, result.length);
            cache.put(key, resultValue);
        } else {
            System.arraycopy(resultValue, 0, result, 0, resultValue.length);
        }
    }

    private static class ArrayKey {
        public double[] values;

        private ArrayKey(double[] values) {
            this.values = new double[values.length];
            System.arraycopy(values, 0, this.values, 0, values.length);
        }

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
