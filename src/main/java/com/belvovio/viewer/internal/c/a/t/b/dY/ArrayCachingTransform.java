/*
 * Memoises double-array transforms. The first call for given input contents runs the superclass
 * transform and stores a copy of the output, and later calls with equal contents copy the stored
 * result back instead. The float overload passes straight through without caching.
 */
package com.belvovio.viewer.internal.c.a.t.b.dY;

import com.belvovio.viewer.internal.c.a.t.b.dr.ColorConverter2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Arrays caching transform
 */
public class ArrayCachingTransform extends ColorConverter2 {
    /**
     * Keyed by array contents; nothing in this class removes entries, so the map keeps one entry
     * for each distinct input seen.
     */
    private Map<ArrayKey, double[]> cache = new HashMap<>();

    @Override
    public void transform(float[] inputValues, float[] outputValues) {
        super.transform(inputValues, outputValues);
    }

    @Override
    public void transform(double[] inputValues, double[] outputValues) {
        // The key copies the input, so a caller that later reuses inputValues cannot change a
        // stored key.
        ArrayCachingTransform.ArrayKey key = new ArrayCachingTransform.ArrayKey(inputValues);
        double[] transformed = cache.get(key);
        if (transformed == null) {
            super.transform(inputValues, outputValues);
            transformed = new double[outputValues.length];
            System.arraycopy(outputValues, 0, transformed, 0, outputValues.length);
            cache.put(key, transformed);
        } else {
            // On a cache hit, outputValues must hold at least the cached length, or arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(transformed, 0, outputValues, 0, transformed.length);
        }
    }

    private static class ArrayKey {
        public double[] values;

        private ArrayKey(double[] value) {
            this.values = new double[value.length];
            System.arraycopy(value, 0, this.values, 0, value.length);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj != null && this.getClass() == obj.getClass()) {
                ArrayCachingTransform.ArrayKey that = (ArrayCachingTransform.ArrayKey) obj;
                // Arrays.equals on doubles compares bit patterns, so NaN matches NaN while 0.0 and
                // -0.0 are different keys.
                return Arrays.equals(this.values, that.values);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(this.values);
        }
    }
}
