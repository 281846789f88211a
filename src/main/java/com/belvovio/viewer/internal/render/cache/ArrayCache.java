/*
 * Caches color conversions. The double-array convert builds a key from a copy of the input
 * components. On a hit it copies the stored result into the output array. On a miss it runs the
 * parent conversion and stores a copy of the output. The float overload is not cached, and the map
 * grows by one entry per distinct input with no removal.
 */
package com.belvovio.viewer.internal.render.cache;

import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Color converter that caches converted values by input components.
 */
public class ArrayCache extends ColorConverter2 {

    /**
     * Compares component arrays by content, so equal inputs held in different arrays, e.g. two
     * separate {0.5, 0.2, 0.1}, find the same entry.
     */
    private static class ArrayKey {
        /**
         * color array
         */
        public double[] values;

        private ArrayKey(double[] values) {
            // copy the values so the key does not share the caller's array
            this.values = new double[values.length];

            System.arraycopy(values, 0, this.values, 0, values.length);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ArrayKey that = (ArrayKey) obj;

            return Arrays.equals(this.values, that.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }

    private Map<ArrayKey, double[]> cache;

    public ArrayCache() {
        cache = new HashMap<ArrayKey, double[]>();
    }

    @Override
    public void convert(float[] in, float[] out) {
        super.convert(in, out);
    }

    @Override
    public void convert(double[] in, double[] out) {
        ArrayKey arrayKey = new ArrayKey(in);
        double[] cachedOut = cache.get(arrayKey);

        if (cachedOut == null) {
            super.convert(in, out);

            // copy the result so the cache does not share the caller's array
            cachedOut = new double[out.length];

            System.arraycopy(out, 0, cachedOut, 0, out.length);

            cache.put(arrayKey, cachedOut);
        } else {
            // Copies as many values as the first conversion for this input produced, so out must
            // be at least that long.
            System.arraycopy(cachedOut, 0, out, 0, cachedOut.length);
        }
    }
}
