/*
 * Memoizes getStart results for a wrapped PathShape and sends every other member straight to that
 * source. The constructor scans getTypes for any entry whose top byte is not 255 and then uses
 * getCount to choose one of six cache classes. When such an entry exists, the cache keys on the
 * full index and is built through tryWrap, which falls back to the bare source if construction
 * throws OutOfMemoryError. Otherwise the cache keys on the low 24 bits of the index. The cache
 * classes implement only getStart and throw NotImplementedException2 from everything else.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.render.callbacks.PathShape;

public final class PaletteLookup implements PathShape {
    /**
     * Answers count, types, segments, closure and getEnd, and is assigned after lookup has been
     * chosen.
     */
    private final PathShape source;
    /**
     * Either one of the cache classes or, when a tryWrap fell back, the source itself. Only
     * getStart is called on it, because the cache classes throw from every other member.
     */
    private final PathShape lookup;

    public PaletteLookup(PathShape source) {
        boolean isSemiTransparent = false;
        int[] types = source.getTypes();
        for (int type : types) {
            // Reads bits 24..31 of each type. For 0x80FF0000 that is 0x80 = 128, so the flag is
            // set and the scan stops at that entry. An empty types array leaves the flag false.
            if (((type >> 24) & 0xFF) != 255) {
                isSemiTransparent = true;
                break;
            }
        }
        // The cache value type follows the entry count; opaque entries use a key without the alpha byte.
        if (source.getCount() <= 256) {
            // Any non-255 top byte gives a cache keyed by the full index, built through tryWrap so
            // that a failed allocation leaves lookup pointing at source.
            if (isSemiTransparent) {
                this.lookup = ByteLookupCache.tryWrap(source);
            } else {
                // Every top byte is 255, so the masked variant is used, keyed on index & 0xFFFFFF
                // and built with no OutOfMemoryError fallback.
                this.lookup = new MaskedByteLookupCache(source);
            }
        } else if (source.getCount() <= 65536) {
            if (isSemiTransparent) {
                this.lookup = ShortLookupCache.tryWrap(source);
            } else {
                this.lookup = new MaskedShortLookupCache(source);
            }
        } else if (isSemiTransparent) {
            this.lookup = IntLookupCache.tryWrap(source);
        } else {
            this.lookup = new MaskedIntLookupCache(source);
        }
        this.source = source;
    }

    public final int getCount() {
        return this.source.getCount();
    }

    public final int[] getTypes() {
        return this.source.getTypes();
    }

    public final ArgbColor[] getSegments() {
        return this.source.getSegments();
    }

    public final boolean isClosed() {
        return this.source.isClosed();
    }

    /**
     * The only member routed through lookup. After a hit, source.getStart is not called again for
     * that key.
     */
    public final int getStart(int index) {
        return this.lookup.getStart(index);
    }

    /**
     * Goes to source because the cache classes throw from getEnd.
     */
    public final int getEnd(int index) {
        return this.source.getEnd(index);
    }

    /**
     * Holds the source that misses fall back to and throws from every PathShape member except
     * getStart, which each subclass supplies.
     */
    private static abstract class LookupBase implements PathShape {
        protected final PathShape source;

        protected LookupBase(PathShape source) {
            this.source = source;
        }

        public final int getCount() {
            throw new NotImplementedException2();
        }

        public final int[] getTypes() {
            throw new NotImplementedException2();
        }

        public final ArgbColor[] getSegments() {
            throw new NotImplementedException2();
        }

        public final boolean isClosed() {
            throw new NotImplementedException2();
        }

        public final int getEnd(int index) {
            throw new NotImplementedException2();
        }
    }

    private static class ByteLookupCache extends LookupBase {
        private final Dictionary2<Integer, Byte> cache = new Dictionary2<Integer, Byte>();

        public ByteLookupCache(PathShape source) {
            super(source);
        }

        /**
         * Returns the new cache, or the unchanged source if construction throws OutOfMemoryError,
         * so the caller gets a working PathShape either way, just without caching.
         */
        public static PathShape tryWrap(PathShape source) {
            try {
                return new ByteLookupCache(source);
            } catch (OutOfMemoryError ex) {
                return source;
            }
        }

        @Override
        public int getStart(int index) {
            int key = index;
            // One-element holder that tryGetValue fills on a hit. On a miss, the value read from
            // it is replaced by the source's result below.
            Byte[] value = new Byte[]{0};
            boolean missed = !this.cache.tryGetValue(key, value);
            byte valueAsByte = value[0];
            if (missed) {
                valueAsByte = (byte) this.source.getStart(index);
                this.cache.insert(key, valueAsByte);
            }
            // The mask yields 0..255. A source value of 300 is stored as the byte 44 and returned
            // as 44, and -1 comes back as 255.
            return valueAsByte & 0xFF;
        }
    }

    /**
     * Same miss-then-insert pattern as ByteLookupCache, but only the low 16 bits are kept, so
     * 70000 comes back as 4464.
     */
    private static class ShortLookupCache extends LookupBase {
        private Dictionary2<Integer, Short> cache = new Dictionary2<Integer, Short>();

        public ShortLookupCache(PathShape source) {
            super(source);
        }

        public static PathShape tryWrap(PathShape source) {
            try {
                return new ShortLookupCache(source);
            } catch (OutOfMemoryError ex) {
                return source;
            }
        }

        @Override
        public int getStart(int index) {
            int key = index;
            Short[] value = new Short[]{0};
            boolean missed = !this.cache.tryGetValue(key, value);
            short valueAsByte = value[0];
            if (missed) {
                // The source value is cast to short, and the mask on return restores 0..65535.
                valueAsByte = (short) this.source.getStart(index);
                this.cache.insert(key, valueAsByte);
            }
            return valueAsByte & 0xFFFF;
        }
    }

    /**
     * Keeps full int values, so getStart returns exactly what source gave on the first call for
     * each index.
     */
    private static class IntLookupCache extends LookupBase {
        private Dictionary2<Integer, Integer> cache = new Dictionary2<Integer, Integer>();

        private IntLookupCache(PathShape source) {
            super(source);
        }

        public static PathShape tryWrap(PathShape source) {
            try {
                return new IntLookupCache(source);
            } catch (OutOfMemoryError ex) {
                return source;
            }
        }

        @Override
        public int getStart(int index) {
            int key = index;
            Integer[] value = new Integer[]{0};
            boolean missed = !this.cache.tryGetValue(key, value);
            int valueAsByte = value[0];
            if (missed) {
                valueAsByte = this.source.getStart(index);
                this.cache.insert(key, valueAsByte);
            }
            return valueAsByte;
        }
    }

    /**
     * The key drops the top 8 bits of the index, while the source is still asked with the full
     * index.
     */
    private static class MaskedByteLookupCache extends LookupBase {
        private Dictionary2<Integer, Byte> cache = new Dictionary2<Integer, Byte>();

        public MaskedByteLookupCache(PathShape source) {
            super(source);
        }

        @Override
        public int getStart(int index) {
            // Indices that differ only in bits 24..31 share one entry. Once getStart(0x01000005)
            // is cached, getStart(0x00000005) returns that same value without asking source.
            int key = index & 0xFFFFFF;
            Byte[] value = new Byte[]{0};
            boolean missed = !this.cache.tryGetValue(key, value);
            byte valueAsByte = value[0];
            if (missed) {
                valueAsByte = (byte) this.source.getStart(index);
                this.cache.insert(key, valueAsByte);
            }
            return valueAsByte & 0xFF;
        }
    }

    private static class MaskedShortLookupCache extends LookupBase {
        private Dictionary2<Integer, Short> cache = new Dictionary2<Integer, Short>();

        public MaskedShortLookupCache(PathShape source) {
            super(source);
        }

        @Override
        public int getStart(int index) {
            int key = index & 0xFFFFFF;
            Short[] value = new Short[]{0};
            boolean missed = !this.cache.tryGetValue(key, value);
            short valueAsByte = value[0];
            if (missed) {
                valueAsByte = (short) this.source.getStart(index);
                this.cache.insert(key, valueAsByte);
            }
            return valueAsByte & 0xFFFF;
        }
    }

    /**
     * Masked key with full int values, constructed directly like the other masked caches.
     */
    private static class MaskedIntLookupCache extends LookupBase {
        private Dictionary2<Integer, Integer> cache = new Dictionary2<Integer, Integer>();

        public MaskedIntLookupCache(PathShape source) {
            super(source);
        }

        @Override
        public int getStart(int index) {
            int key = index & 0xFFFFFF;
            Integer[] value = new Integer[]{0};
            boolean missed = !this.cache.tryGetValue(key, value);
            int valueAsByte = value[0];
            if (missed) {
                valueAsByte = this.source.getStart(index);
                this.cache.insert(key, valueAsByte);
            }
            return valueAsByte;
        }
    }
}
