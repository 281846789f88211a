/*
 * Memoizes the double-precision path of ProfileTransform. Each distinct input array, compared by
 * content, is converted once by the superclass, and later calls get a copy of that stored result;
 * the float path always delegates without caching. Entries stay for the life of the instance and
 * are never removed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachingConverter extends ProfileTransform {
    /**
     * Keys hold private copies of the inputs and values hold private copies of the outputs, so
     * callers that reuse their arrays can't change cached entries.
     */
    private Map<CacheKey, double[]> cache = new HashMap<CacheKey, double[]>();

    @Override
    public void transform(float[] source, float[] dest) {
        super.transform(source, dest);
    }

    @Override
    public void transform(double[] source, double[] dest) {
        CacheKey key = new CacheKey(source);
        double[] value = cache.get(key);

        if (value == null) {
            super.transform(source, dest);
            value = new double[dest.length];
            System.arraycopy(dest, 0, value, 0, dest.length);
            cache.put(key, value);
        } else {
            // On a hit the whole cached result is copied, so dest must be at least as long as the
            // dest that was used when the entry was stored.
            System.arraycopy(value, 0, dest, 0, value.length);
        }
    }

    private static class CacheKey {
        public double[] values;

        private CacheKey(double[] source) {
            values = new double[source.length];
            System.arraycopy(source, 0, values, 0, source.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            return Arrays.equals(values, cacheKey.values);

        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
