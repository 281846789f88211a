/*
 * Caches pattern allocators by brush content so that equal tiling brushes reuse one pattern
 * object. Only brushes of type 2 are handled: createKey throws NotSupportedException2 for any
 * other type, so isCached, get and put all throw on them too, and isTiling lets callers test
 * first. Each key is a CacheKey built from the brush's fields, and each stored value is a
 * CacheEntry wrapping that key and the allocator. Callers must check isCached or get before put,
 * because put refuses a key that is already present.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.pdf.impl.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.pdf.impl.text.ByteEncoder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

class PatternCache {
    private final AttributeMap store = new AttributeMap();

    /**
     * Returns true for exactly the type that createKey accepts.
     */
    public static boolean isTiling(Brush2 brush) {
        return 2 == brush.getType();
    }

    public boolean isCached(Brush2 brush) {
        KeyBase key = createKey(brush);
        return this.store.containsKey(key);
    }

    public void put(Brush2 brush, CacheAwareAllocator allocator) {
        // Checks the type before building a key, so an unsupported brush gets this message rather
        // than the one from createKey.
        if (2 != brush.getType()) {
            throw new NotSupportedException2(Strings.format("{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getType())}));
        }
        KeyBase key = createKey(brush);
        if (this.store.containsKey(key)) {
            throw new ArgumentException2("An element with the same key already exists.");
        }
        // The value is wrapped in a CacheEntry, which get unwraps.
        this.store.add(key, new CacheEntry(key, allocator));
    }

    public CacheAwareAllocator get(Brush2 brush) {
        KeyBase key = createKey(brush);
        if (this.store.containsKey(key)) {
            // The cast holds because put only ever stores CacheEntry values.
            return ((CacheEntry) this.store.lookup(key)).getPattern();
        }
        // Null means not cached; an unsupported brush type throws instead.
        return null;
    }

    private static KeyBase createKey(Brush2 brush) {
        if (2 == brush.getType()) {
            return new CacheKey((EmbeddedFont) brush);
        }
        throw new NotSupportedException2(Strings.format("{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getType())}));
    }

    private static abstract class KeyBase {
        protected KeyBase() {
        }
    }

    // Keys are compared by their combined hash only.
    private static class CacheKey extends KeyBase {
        private EmbeddedFont source;
        private int hash;

        public CacheKey(EmbeddedFont source) {
            this.source = source;
            // Each component is folded as hash = 13*hash ^ part, starting from 137; for example,
            // the first step gives 13*137 = 1781, which is then XORed with the part. Data bytes
            // are folded as unsigned values, so byte order changes the result.
            int bm = source.getMetrics().hashCode();
            int bd = 137;
            ByteEncoder encoder = new ByteEncoder();
            try {
                byte[] data = encoder.encode(source.getData());
                for (byte dataByte : data) {
                    bd = (13 * bd) ^ ByteHelper.toUnsigned(dataByte);
                }
            } finally {
                encoder.dispose();
            }
            int hs = FloatUtils.toIntBits(source.getSize());
            int hn = source.getMatrix().hashCode();
            int hws = source.getWeight();
            // -1 marks a null style list, while an empty list leaves 137, so the two produce
            // different keys.
            int hp = -1;
            if (source.getStyles() != null) {
                hp = 137;
                for (Color2 c : source.getStyles()) {
                    hp = (13 * hp) ^ c.hashCode();
                }
            }
            this.hash = 137;
            this.hash = (13 * this.hash) ^ bm;
            this.hash = (13 * this.hash) ^ bd;
            this.hash = (13 * this.hash) ^ hs;
            this.hash = (13 * this.hash) ^ hn;
            this.hash = (13 * this.hash) ^ hws;
            this.hash = (13 * this.hash) ^ hp;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CacheKey)) {
                return false;
            }
            CacheKey other = (CacheKey) obj;
            return this.hash == other.hash;
        }
    }

    /**
     * The hash comes from the key, and equals accepts either a bare key or another entry, so a
     * lookup by key matches the stored entry.
     */
    private static class CacheEntry {
        private KeyBase key;
        private CacheAwareAllocator pattern;

        public CacheEntry(KeyBase key, CacheAwareAllocator pattern) {
            this.key = key;
            this.pattern = pattern;
        }

        public CacheAwareAllocator getPattern() {
            return this.pattern;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Tries the argument first as a key, then as an entry; anything else is unequal.
            KeyBase key = TypeHelper.tryCast(obj, KeyBase.class);
            if (!DelegateUtils.areSame(null, key)) {
                return this.key.equals(key);
            }
            CacheEntry entry = TypeHelper.tryCast(obj, CacheEntry.class);
            if (!DelegateUtils.areSame(null, entry)) {
                return this.key.equals(entry.key);
            }
            return false;
        }
    }
}
