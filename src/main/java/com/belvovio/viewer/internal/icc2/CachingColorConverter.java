/*
 * Memoizes double-precision conversions from ColorTransform, keyed by the exact input values;
 * float conversions pass through uncached. The cache is a plain HashMap kept for the life of the
 * instance.
 */
package com.belvovio.viewer.internal.icc2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachingColorConverter extends ColorTransform {

    private Map<ArrayKey, double[]> cache = new HashMap<ArrayKey, double[]>();

    @Override
    public void transform(float[] src, float[] dst) {
        super.transform(src, dst);
    }

    @Override
    public void transformDouble(double[] src, double[] dst) {
        // The key holds its own copy of src, so later writes to the caller's array cannot change a
        // stored key.
        ArrayKey key = new ArrayKey(src);
        double[] value = cache.get(key);
        if (value == null) {
            super.transformDouble(src, dst);
            // A copy of dst is cached, not dst itself, so the caller can keep reusing its output
            // array.
            value = new double[dst.length];
            System.arraycopy(dst, 0, value, 0, dst.length);
            cache.put(key, value);
        } else {
            // Copies as many entries as dst held on the first call for this input.
            System.arraycopy(value, 0, dst, 0, value.length);
        }
    }

    /**
     * Matches when the two arrays have equal elements in the same order under Arrays.equals, which
     * compares doubles by bit pattern: NaN matches NaN, but 0.0 and -0.0 are different keys.
     */
    private static class ArrayKey {

        public double[] values;

        private ArrayKey(double[] values) {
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

            ArrayKey arrayKey = (ArrayKey) o;

            return Arrays.equals(values, arrayKey.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
