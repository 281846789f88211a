/*
 * Wraps an IndexTable so that repeated get lookups of the same color are answered from a cache,
 * while count, values and find go straight to the wrapped table. The constructor looks at the
 * table's count once and picks one cache strategy, and get hands every lookup to it. Each strategy
 * calls source.get only on a miss and stores the answer for later calls.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import java.util.HashMap;
import java.util.Map;

public final class ColorIndexCache implements IndexTable {

    private final IndexTable source;
    private final IndexCacheBase cache;

    public ColorIndexCache(IndexTable source) {
        // Up to 256 entries use a hash map keyed by the full argb value; up to 65536 use a 16
        // Mi-slot short array; anything larger uses an int array of the same size. For example, a
        // count of 300 selects ShortIndexCache.
        if (source.count() <= 256) {
            this.cache = new MapIndexCache(source);
        } else if (source.count() <= 65536) {
            this.cache = new ShortIndexCache(source);
        } else {
            this.cache = new IntIndexCache(source);
        }
        this.source = source;
    }

    @Override
    public int count() {
        return source.count();
    }

    @Override
    public int[] values() {
        return source.values();
    }

    @Override
    public int get(int argb) {
        return cache.get(argb);
    }

    @Override
    public int find(int argb) {
        return source.find(argb);
    }

    /**
     * Holds the wrapped table that every strategy asks on a miss.
     */
    private abstract static class IndexCacheBase {

        protected final IndexTable source;

        protected IndexCacheBase(IndexTable source) {
            this.source = source;
        }

        public abstract int get(int argb);
    }

    private static class MapIndexCache extends IndexCacheBase {

        /**
         * Grows by one entry per distinct argb value looked up, so its size depends on how many
         * different colors are queried.
         */
        private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

        public MapIndexCache(IndexTable source) {
            super(source);
        }

        @Override
        public int get(int argb) {
            Integer result;
            // A null from the map means the color has not been looked up yet, since stored results
            // are never null.
            result = cache.get(argb);
            if (result == null) {
                result = source.get(argb);
                cache.put(argb, result);
            }
            return result;
        }
    }

    private static class ShortIndexCache extends IndexCacheBase {

        private final short[] values;
        private final byte[] filled;

        public ShortIndexCache(IndexTable source) {
            super(source);
            final int cacheSize = 0x1000000; // 24bit color space
            this.values = new short[cacheSize];
            this.filled = new byte[cacheSize];
        }

        @Override
        public int get(int argb) {
            // Only the low 24 bits select the slot, so two argb values that differ only in their
            // top byte share one cached index, filled by whichever is asked first.
            int index = argb & 0xFFFFFF;
            short result;
            if (TypeHelper.toInt(filled[index], 6) > 0) {
                result = values[index];
            } else {
                result = TypeHelper.toShort(source.get(argb), 9);
                // The separate flag lets a cached index of 0 be told apart from a slot that has
                // never been filled.
                filled[index] = (byte) 0x01;
                values[index] = result;
            }
            // Masking undoes sign extension, so a stored (short) 0xFFFF comes back as 65535, not
            // -1.
            return result & 0xFFFF;
        }
    }

    private static class IntIndexCache extends IndexCacheBase {

        private final int[] values;
        private final byte[] filled;

        public IntIndexCache(IndexTable source) {
            super(source);
            final int cacheSize = 0x1000000; // 24bit color space
            this.values = new int[cacheSize];
            this.filled = new byte[cacheSize];
        }

        @Override
        public int get(int argb) {
            int index = argb & 0xFFFFFF;
            int result;
            // Same slot and flag scheme as ShortIndexCache, but it keeps the full int result, so
            // counts above 65536 fit.
            if (TypeHelper.toInt(filled[index], 6) > 0) {
                result = values[index];
            } else {
                result = source.get(argb);
                filled[index] = (byte) 0x01;
                values[index] = result;
            }
            return result;
        }
    }
}
