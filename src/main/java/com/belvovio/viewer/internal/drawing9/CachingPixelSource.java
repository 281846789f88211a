/*
 * Wraps a PixelSource and caches only its getWidthAt results, while getOpcode, getValues and
 * getHeightAt are passed straight through. The cache type is chosen once, from getOpcode at
 * construction: a HashMap for at most 256, 16-bit values in arrays for at most 65536, and full
 * ints in arrays above that. Both array caches hold 16,777,216 slots keyed by the low 24 bits of
 * the index, with a parallel byte array marking which slots are filled.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.HashMap;
import java.util.Map;

public final class CachingPixelSource implements PixelSource {
    private final PixelSource source;
    private final PixelSourceBase cache;

    public CachingPixelSource(PixelSource source) {
        // getOpcode is read at construction only, so the cache type stays fixed even if the source
        // later reports a different count.
        if (source.getOpcode() <= 256) {
            this.cache = new MapCachedPixelSource(source);
        } else if (source.getOpcode() <= 65536) {
            this.cache = new ShortCachedPixelSource(source);
        } else {
            this.cache = new IntCachedPixelSource(source);
        }

        this.source = source;

    }

    @Override
    public int getOpcode() {

        return this.source.getOpcode();
    }

    @Override
    public int[] getValues() {

        return this.source.getValues();
    }

    @Override
    public int getWidthAt(int index) {
        return this.cache.getWidthAt(index);
    }

    @Override
    public int getHeightAt(int index) {
        return this.source.getHeightAt(index);
    }

    private static class MapCachedPixelSource extends PixelSourceBase {
        private final Map<Integer, Integer> cacheMap = new HashMap<>();

        public MapCachedPixelSource(PixelSource pixelSource) {
            super(pixelSource);
        }

        @Override
        public int getWidthAt(int index) {
            // A missing key means the value has not been asked for yet; the result is stored
            // boxed, so each index calls the source at most once.
            Integer integer = cacheMap.get(index);
            if (integer == null) {
                integer = this.source.getWidthAt(index);
                this.cacheMap.put(index, integer);
            }

            return integer;
        }
    }

    private static class ShortCachedPixelSource extends PixelSourceBase {
        private final short[] cachedShorts = new short[0x1000000];
        private final byte[] cacheFlags = new byte[0x1000000];

        public ShortCachedPixelSource(PixelSource pixelSource) {
            super(pixelSource);
        }

        @Override
        public int getWidthAt(int index) {
            // The slot is the index's low 24 bits, so index 0x1000005 uses slot 5, the same slot
            // as index 5.
            int ix = index & 0xFFFFFF;
            short r = 0;
            if (TypeUtil.toInt(this.cacheFlags[ix], 6) > 0) {
                r = this.cachedShorts[ix];
            } else {
                r = TypeUtil.toShort(this.source.getWidthAt(index), 9);
                this.cacheFlags[ix] = 1;
                this.cachedShorts[ix] = r;
            }

            // The stored short is read back unsigned, so cached results range from 0 to 65535.
            return r & 0xffff;
        }
    }

    private static class IntCachedPixelSource extends PixelSourceBase {
        private final int[] cachedInts = new int[16777216];
        private final byte[] cachedFlags = new byte[16777216];

        public IntCachedPixelSource(PixelSource pixelSource) {

            super(pixelSource);
        }

        @Override
        public int getWidthAt(int index) {
            int ix = index & 16777215;
            int r = 0;
            if (TypeUtil.toInt(this.cachedFlags[ix], 6) > 0) {
                r = this.cachedInts[ix];
            } else {
                r = this.source.getWidthAt(index);
                // The flag is set to 1 before the value is stored, and later calls for the same
                // slot return cachedInts without asking the source again.
                this.cachedFlags[ix] = 1;
                this.cachedInts[ix] = r;
            }

            return r;
        }
    }

    private static abstract class PixelSourceBase {
        protected final PixelSource source;

        protected PixelSourceBase(PixelSource source) {
            this.source = source;
        }

        public abstract int getWidthAt(int index);
    }
}
