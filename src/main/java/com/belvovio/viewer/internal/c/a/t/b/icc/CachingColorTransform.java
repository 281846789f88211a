/*
 * Memoizes double-precision color transforms: each distinct input array is copied into a key, and
 * the first result that ColorTransform2 computes for it is stored and replayed whenever equal
 * values come in again. Float transforms go straight to the parent uncached.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachingColorTransform extends ColorTransform2 {

    /**
     * Gains one entry per distinct input and no entry is ever removed.
     */
    private Map<ArrayKey, double[]> cache = new HashMap<>();

    @Override
    public void transform(float[] values, float[] result) {
        super.transform(values, result);
    }

    @Override
    public void transform(double[] values, double[] result) {
        ArrayKey key = new ArrayKey(values);
        double[] cached = cache.get(key);
        if (cached == null) {
            super.transform(values, result);
            // Stores a copy so that later writes to result by the caller cannot change the cached
            // entry.
            double[] resultCache = new double[result.length];
            System.arraycopy(result, 0, resultCache, 0, result.length);
            cache.put(key, resultCache);
        } else {
            // Copies out rather than handing back the cached array, so callers cannot alter the
            // cache.
            System.arraycopy(cached, 0, result, 0, cached.length);
        }
    }

    private static class ArrayKey {
        public double[] values;

        private ArrayKey(double[] values) {
            // Copying the input means a caller that reuses its values array cannot change a key
            // already in the map.
            this.values = new double[values.length];
            System.arraycopy(values, 0, this.values, 0, values.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ArrayKey arrayKey = (ArrayKey)o;
            return Arrays.equals(values, arrayKey.values);

        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }


}
