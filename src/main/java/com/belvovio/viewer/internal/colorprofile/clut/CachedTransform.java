/*
 * Memoizes the double-precision transform inherited from ColorTransformBase. Each input array is
 * compared by content and maps to a stored copy of the output computed the first time that input
 * was seen, so equal inputs later skip super.transform. The float overload always delegates
 * without caching.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachedTransform extends ColorTransformBase {

    private Map<CurveKey, double[]> cache = new HashMap<>();

    @Override
    public void transform(float[] input, float[] output) {
        super.transform(input, output);
    }

    @Override
    public void transform(double[] input, double[] output) {
        CurveKey key = new CurveKey(input);
        double[] cached = cache.get(key);
        if (cached == null) {
            super.transform(input, output);
            // The stored array is a copy because output belongs to the caller and may be
            // overwritten after this returns; storing it directly would let later writes change
            // cached results.
            double[] data = new double[output.length];
            System.arraycopy(output, 0, data, 0, output.length);
            cache.put(key, data);
        } else {
            System.arraycopy(cached, 0, output, 0, cached.length);
        }
    }

    private static class CurveKey {
        public double[] values;

        private CurveKey(double[] input) {
            // Copying the input keeps the key's hash stable if the caller later reuses its input
            // array while the key sits in the map.
            values = new double[input.length];
            System.arraycopy(input, 0, values, 0, input.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CurveKey curveKey = (CurveKey) o;

            return Arrays.equals(values, curveKey.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
