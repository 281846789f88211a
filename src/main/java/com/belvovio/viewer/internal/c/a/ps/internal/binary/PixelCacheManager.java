/*
 * Tracks, per raster image, a reference count and a hash packed into one long, and loads an area
 * only when exactly one reference with the expected hash is registered. Callers call addReference
 * first and processCached after it. processCached drops one reference in its finally block when an
 * entry exists, removing the entry at zero. One lock guards the map, but pixel loading runs
 * outside it. In render mode 1, or mode 0 with an Evaluation license, loaded blocks first pass
 * through the image's RenderCache.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;

public final class PixelCacheManager {
    private final com.belvovio.viewer.internal.c.a.ps.internal.dictionary.LongDictionary<com.belvovio.viewer.internal.drawing7.RasterImage> refCounts = new com.belvovio.viewer.internal.c.a.ps.internal.dictionary.LongDictionary<com.belvovio.viewer.internal.drawing7.RasterImage>();
    private final Object lock = new Object();
    private static final PixelCacheManager instance = new PixelCacheManager();

    public static PixelCacheManager getInstance() {
        return instance;
    }

    public void addReference(com.belvovio.viewer.internal.drawing7.RasterImage image, int hashCode) {
        synchronized (lock) {
            long bits = 0;
            // A first reference starts from all-zero bits, so both the count and the hash come
            // from this call.
            if (refCounts.containsKey(image))
                bits = refCounts.getValue(image);

            bits = RefCountBits.withCount(bits, RefCountBits.getCount(bits) + 1);
            // The hash is overwritten on every call, so the entry keeps the latest caller's hash.
            bits = RefCountBits.withHash(bits, hashCode);

            refCounts.put(image, bits);
        }
    }

    public void processCached(com.belvovio.viewer.internal.drawing7.RasterImage image, com.belvovio.viewer.internal.drawing7.Rectangle areaToProcess, com.belvovio.viewer.internal.drawing7.PartialPixelLoader processor) {
        boolean shouldCache;
        synchronized (lock) {
            shouldCache = refCounts.containsKey(image);
            if (shouldCache) {
                long bits = refCounts.getValue(image);
                // Loading happens only for a single registered reference whose hash equals the
                // instance hash XOR the image hash, which is the value EffectsImageProcessor
                // passes. With two overlapping references the count is 2, and the area is not
                // loaded.
                shouldCache = RefCountBits.getCount(bits) == 1 && RefCountBits.getHash(bits) == (instance.hashCode() ^ image.hashCode());
            }
        }

        try {
            if (shouldCache) {
                int mode = ImageParamsReader.getRenderMode(image);
                LicenseState license = License2.getState();

                com.belvovio.viewer.internal.drawing7.PartialPixelLoader cachedProcessor;
                if ((mode == 0 &&
                        license == LicenseState.Evaluation) || mode == 1) {
                    cachedProcessor = new CachedPixelProcessor(image, processor);
                } else {
                    cachedProcessor = new DelegatingPixelProcessor(processor);
                }

                // Runs outside the lock, so other threads can add or release references while the
                // pixels load.
                image.loadPartialArgb32Pixels(areaToProcess, cachedProcessor);
            }
        } finally {
            // The decrement runs even if loading throws, so each processCached call releases one
            // reference.
            synchronized (lock) {
                if (refCounts.containsKey(image)) {
                    long bits = refCounts.getValue(image);
                    int count = RefCountBits.getCount(bits);
                    // A count of 1 becomes 0 and the entry is removed; higher counts are written
                    // back with the hash kept.
                    if (--count == 0) {
                        refCounts.remove(image); // remove unused item
                    } else {
                        bits = RefCountBits.withCount(bits, count);
                        refCounts.put(image, bits);
                    }
                }
            }
        }
    }

    // Packs a reference count (high 32 bits) and an image hash (low 32 bits) into one long.
    static final class RefCountBits {
        /**
         * The unsigned shift takes the top 32 bits as the count whatever the sign bit is.
         */
        static int getCount(long value) {
            return (int) (value >>> 32);
        }

        static int getHash(long value) {
            return (int) value;
        }

        static long withCount(long value, int count) {
            // Example: withCount(0, 1) gives 0x0000000100000000, and the low half holding the hash
            // is kept.
            return (value & 0x00000000ffffffffL/*uint.MaxValue*/) | (((long) count) << 32);
        }

        static long withHash(long value, int hash) {
            // The hash is masked before the OR, so a negative int does not sign-extend into the
            // count. For example, withHash(0x0000000100000000L, -1) gives 0x00000001FFFFFFFFL,
            // whose count is still 1 and hash -1.
            return (value & 0xffffffff00000000L) | (((long) hash) & 0x00000000ffffffffL/*uint.MaxValue*/);
        }

        private RefCountBits() {
        }
    }

    /**
     * Lets the image's RenderCache draw into each loaded block before the wrapped loader sees it;
     * the cache key formula matches CachingPixelProcessor.
     */
    static class CachedPixelProcessor implements com.belvovio.viewer.internal.drawing7.PartialPixelLoader {
        private final com.belvovio.viewer.internal.drawing7.PartialPixelLoader inner;
        private final com.belvovio.viewer.internal.drawing7.RasterImage image;

        public CachedPixelProcessor(com.belvovio.viewer.internal.drawing7.RasterImage image, com.belvovio.viewer.internal.drawing7.PartialPixelLoader inner) {
            this.inner = inner;
            this.image = image;
        }

        @Override
        public void process(com.belvovio.viewer.internal.drawing7.Rectangle pixelsRectangle, int[] pixels, com.belvovio.viewer.internal.drawing7.Point imageLocation, com.belvovio.viewer.internal.drawing7.Point referencePoint) {
            int hash = image.hashCode() ^ RenderCache.keySalt.hashCode();
            RenderCache cache = RenderCache.getOrCreate(image, hash);
            // render runs before inner.process, so the inner loader receives the pixels as the
            // cache left them.
            cache.render(pixelsRectangle, pixels);
            inner.process(pixelsRectangle, pixels, imageLocation, referencePoint);
        }
    }
}
