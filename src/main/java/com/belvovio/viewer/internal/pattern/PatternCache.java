/*
 * Maps ByteBlock brushes (handle 2) to the PatternBrush already built for them, so equal image
 * brushes can share one pattern. Each brush is turned into a CacheKey whose hash is computed once
 * from the block's mode, encoded data, scale, handler, flags and colours. Map lookups go through
 * that hash and CacheKeyBase.equals. Brushes with any other handle are rejected by every method
 * except isCacheable, which lets callers check before calling the others.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.engine.core.pdf.internal.bytestream.ByteEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

public class PatternCache {
    final Map<CacheKeyBase, CacheEntry> cacheEntries = new HashMap<CacheKeyBase, CacheEntry>();

    /**
     * Callers can use this to check a brush before contains, put or get, which all throw
     * UnsupportedOperationException for other handles.
     */
    public static boolean isCacheable(ScaledHandle brush) {
        return 2 == brush.getHandle();
    }

    public boolean contains(ScaledHandle brush) {
        return this.cacheEntries.containsKey(toKey(brush));
    }

    /**
     * A brush can be stored only once: a second put whose key matches an existing one throws
     * ArgumentException instead of replacing the entry.
     */
    public void put(ScaledHandle brush, PatternBrush pattern) {
        if (2 != brush.getHandle()) {
            throw new UnsupportedOperationException(StringUtils.format("{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getHandle())}));
        } else {
            CacheKeyBase key = toKey(brush);
            if (this.cacheEntries.containsKey(key)) {
                throw new ArgumentException("An element with the same key already exists.");
            } else {
                this.cacheEntries.put(key, new CacheEntry(key, pattern));
            }
        }
    }

    public PatternBrush get(ScaledHandle brush) {
        CacheKeyBase key = toKey(brush);
        // Returns null when no matching key is present, so a null result means the brush has not
        // been stored yet.
        return this.cacheEntries.containsKey(key) ? this.cacheEntries.get(key).getPattern() : null;
    }

    private static CacheKeyBase toKey(ScaledHandle brush) {
        if (2 == brush.getHandle()) {
            return new CacheKey((ByteBlock) brush);
        }
        throw new UnsupportedOperationException(StringUtils.format("{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getHandle())}));
    }

    /**
     * Routes equals through matchesKey. An argument that is not a CacheKeyBase is cast to null,
     * and CacheKey then answers false for it.
     */
    private abstract static class CacheKeyBase {

        @Override
        public boolean equals(Object obj) {
            return this.matchesKey(TypeCast.cast(obj, CacheKeyBase.class));
        }

        protected abstract boolean matchesKey(CacheKeyBase other);
    }

    private static class CacheKey extends CacheKeyBase {
        private ByteBlock source;
        private int hash;

        public CacheKey(ByteBlock source) {
            super();
            this.source = source;
            int num = source.getMode().hashCode();
            int hash = 137;
            byte[] array = ByteEncoder.getInstance().encode(source.getData());
            int n3 = array.length;

            for(int i = 0; i < n3; ++i) {
                // Each step multiplies by 13 and then XORs in one unsigned byte. Starting from
                // 137, a first byte of 1 gives 13 * 137 = 1781, and 1781 ^ 1 = 1780.
                hash = 13 * hash ^ Byte.toUnsignedInt(array[i]);
            }

            int b = SingleUtils.hashCodeOf(source.getScale());
            int num3 = source.getHandler().hashCode();
            int flags = source.getFlags();
            int num2;
            // Colours are folded in the same way as the bytes. A block with no colour array
            // contributes -1, so it hashes differently from a block with an empty array, which
            // contributes 137.
            if (source.getChildren() != null) {
                num2 = 137;
                Color2[] colors = source.getChildren();
                int n4 = colors.length;

                for(int j = 0; j < n4; ++j) {
                    Color2 col = colors[j];
                    num2 = 13 * num2 ^ col.hashCode();
                }
            } else {
                num2 = -1;
            }

            // Combined hash of mode, data, scale, transform, flags and colours.
            this.hash = 137;
            this.hash = 13 * this.hash ^ num;
            this.hash = 13 * this.hash ^ hash;
            this.hash = 13 * this.hash ^ b;
            this.hash = 13 * this.hash ^ num3;
            this.hash = 13 * this.hash ^ flags;
            this.hash = 13 * this.hash ^ num2;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        protected boolean matchesKey(CacheKeyBase other) {
            // Equality compares only the precomputed hashes, so two keys whose six combined inputs
            // hash to the same value are treated as the same cache entry.
            PatternCache.CacheKey kb = TypeCast.cast(other, CacheKey.class);
            if (ObjectUtils.referenceEquals(null, kb)) {
                return false;
            } else {
                return IntUtils.equals(this.hash, kb.hash);
            }
        }
    }

    private static class CacheEntry {
        private CacheKeyBase key;
        private PatternBrush pattern;

        public CacheEntry(CacheKeyBase key, PatternBrush pattern) {
            this.key = key;
            this.pattern = pattern;
        }

        public PatternBrush getPattern() {
            return this.pattern;
        }

        public CacheKeyBase getKey() {
            return this.key;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        /**
         * An entry equals either a bare key or another entry with an equal key, so it can be
         * compared against both kinds of object.
         */
        @Override
        public boolean equals(Object obj) {
            CacheKeyBase kb = TypeCast.cast(obj, CacheKeyBase.class);
            if (!ObjectUtils.referenceEquals(null, kb)) {
                return this.getKey().equals(kb);
            } else {
                CacheEntry ce = TypeCast.cast(obj, CacheEntry.class);
                return !ObjectUtils.referenceEquals(null, ce) ? this.getKey().equals(ce.getKey()) : false;
            }
        }
    }
}
