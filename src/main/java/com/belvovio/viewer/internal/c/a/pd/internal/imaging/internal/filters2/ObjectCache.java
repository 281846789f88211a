/*
 * Caches one CachedValue per image brush, keyed by a hash of the image's content rather than by
 * the brush object. Only brushes whose getType() is 2 are accepted: createKey casts them to
 * ImageData and builds a CacheKey. Because containsKey, getCached and add all go through
 * createKey, any other type throws NotSupportedException from each of them. Entries are stored in
 * an AttributeMap as CacheEntry wrappers, and the class offers no removal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

class ObjectCache {

    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap entries = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap();

    /**
     * Lets callers test a brush before add, containsKey or getCached, which throw for other types.
     */
    public static boolean isSupported(com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.Brush2 brush) {
        return 2 == brush.getType();
    }

    public boolean containsKey(com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.Brush2 brush) {
        return entries.containsKey(createKey(brush));
    }

    public void add(com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.Brush2 brush, CachedValue value) {
        if (2 != brush.getType()) {
            throw new com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException(
                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils.format(
                            "{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getType())}));
        }
        CacheKeyBase key = createKey(brush);
        // Keys compare by their combined hash alone, so a brush whose image hashes to an existing
        // key is rejected with ArgumentException even if its data differs; check containsKey first
        // when repeats are possible.
        if (entries.containsKey(key)) {
            throw new com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException(
                    "An element with the same key already exists.");
        }
        entries.put(key, new CacheEntry(key, value));
    }

    public CachedValue getCached(com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.Brush2 brush) {
        CacheKeyBase key = createKey(brush);
        if (entries.containsKey(key)) {
            // The cast holds because add always stores a CacheEntry.
            return ((CacheEntry) entries.get(key)).getValue();
        } else {
            return null;
        }
    }

    private static CacheKeyBase createKey(com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.Brush2 brush) {
        if (2 == brush.getType()) {
            return new CacheKey((com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.ImageData) brush);
        }

        throw new com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException(
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils.format(
                        "{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getType())}));
    }

    private static abstract class CacheKeyBase {

    }

    private static class CacheKey extends CacheKeyBase {

        /**
         * Set once in the constructor; the key keeps no reference to the ImageData, so it reflects
         * the image as it was when the key was created.
         */
        private int hash;

        // Combines the hashes of the image's name, data, format and palette into one key.
        public CacheKey(com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.ImageData data) {
            int nameCode = data.getName().hashCode();
            int imageCode = 137;
            com.belvovio.viewer.internal.pdf.internal.imaging.internal.serialization.ByteSerializer serializer = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.serialization.ByteSerializer();
            try {
                byte[] bytes = serializer.serialize(data.getData());
                for (byte b : bytes) {
                    // Each byte folds in as 13 * imageCode XOR value: from 137, a byte whose
                    // ByteHelper.toInt value is 5 gives 1781 XOR 5 = 1776; overflow simply wraps
                    // in int arithmetic.
                    imageCode = (13 * imageCode) ^ com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper.toInt(b);
                }
            } finally {
                // Disposed in finally so the serializer is released even when serialize throws.
                serializer.dispose();
            }
            int bpbCode = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps.getBits(data.getBitsPerPixel());
            int csCode = data.getColorSpace().hashCode();
            int depthCode = data.getDepth();
            int pCode;
            if (data.getPalette() != null) {
                pCode = 137;
                for (com.belvovio.viewer.internal.pdf.internal.imaging.internal.brushes.Color2 color : data.getPalette()) {
                    pCode = (13 * pCode) ^ color.hashCode();
                }
            } else {
                // A null palette gets -1 while an empty one keeps the seed 137, so the two produce
                // different keys.
                pCode = -1;
            }

            // The six codes fold in this fixed order with the same step as the bytes, so
            // reordering them generally changes every key.
            hash = 137;
            hash = (13 * hash) ^ nameCode;
            hash = (13 * hash) ^ imageCode;
            hash = (13 * hash) ^ bpbCode;
            hash = (13 * hash) ^ csCode;
            hash = (13 * hash) ^ depthCode;
            hash = (13 * hash) ^ pCode;
        }

        @Override
        public int hashCode() {
            return hash;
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

    private static class CacheEntry {

        private final CacheKeyBase key;
        private final CachedValue value;

        public CacheEntry(CacheKeyBase key, CachedValue value) {
            this.key = key;
            this.value = value;
        }

        public CachedValue getValue() {
            return value;
        }

        public CacheKeyBase getKey() {
            return key;
        }

        @Override
        public int hashCode() {
            // Entry hash and equality both delegate to the wrapped key, so an entry matches either
            // its bare key or another entry with an equal key.
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CacheKeyBase) {
                return key.equals((CacheKeyBase) obj);
            } else if (obj instanceof CacheEntry) {
                return key.equals(((CacheEntry) obj).key);
            }

            return false;
        }
    }
}
