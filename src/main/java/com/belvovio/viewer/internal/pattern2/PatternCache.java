/*
 * Stores pattern brushes under keys derived from an image brush and a matrix. Only brushes whose
 * getValue() is 2 can be keyed; for any other brush, createKey throws FontFormatException2, and so
 * isCached, addToCache and getFromCache throw too. isCacheable lets callers check that first. Each
 * key folds a digest of the image data, other image properties and the matrix into one int, and
 * keys match only on that int.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushType2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Caches Patterns using the Image content and the Matrix as key.
 */
public class PatternCache
{
    /**
     * Every call to the constructor digests the whole image data, so each lookup pays for one pass
     * over the data.
     */
    private static class ImageCacheKey extends PatternCache.CacheKey
    {
        private ImageResource image;
        private int hash;

        public ImageCacheKey(ImageResource image, Matrix2 key)
        {
            this.image = image;
            // The line style's hash is the first value folded into the combined hash.
            int hash2 = image.getLineStyle().hashCode();
            int hash3 = 137;
            CaretAnnotation md5 = new CaretAnnotation();
            try
            {
                // The digest bytes are folded as unsigned values. With bytes {1, 2}, the fold
                // gives 13*137 = 1781, XOR 1 = 1780, then 13*1780 = 23140, XOR 2 = 23142.
                byte[] hash = md5.computeHash(image.getData());
                for (byte b : hash)
                    hash3 = 13 * hash3 ^ ByteHelper.toUnsigned(b);
            }
            finally
            {
                if (md5 != null)
                    md5.dispose();
            }

            // The lower bound is hashed through its float bit pattern.
            int hash4 = FloatUtil.toBits(image.getLowerBound());
            int hash5 = image.getMatrix().hashCode();
            int hash6 = key.hashCode();
            int hash7 = EnumConverter.identity(image.getKind());
            // A null colour list hashes to -1, so it differs from an empty list, which leaves 137.
            int hash8;
            if (image.getColors() != null)
            {
                hash8 = 137;
                for (Color2 color : image.getColors())
                    hash8 = 13 * hash8 ^ color.hashCode();
            }
            else
                hash8 = -1;
            // Multiplication binds tighter than XOR, so each step is (13*hash) XOR part; int
            // overflow simply wraps.
            hash = 137;
            hash = 13 * hash ^ hash2;
            hash = 13 * hash ^ hash3;
            hash = 13 * hash ^ hash4;
            hash = 13 * hash ^ hash5;
            hash = 13 * hash ^ hash6;
            hash = 13 * hash ^ hash7;
            hash = 13 * hash ^ hash8;
        }

        @Override
        public int hashCode()
        {
            return hash;
        }

        /**
         * Two keys match when their precomputed ints are equal, regardless of the images they were
         * built from; a null from the cast returns false.
         */
        @Override
        protected boolean matchesKey(PatternCache.CacheKey other)
        {
            PatternCache.ImageCacheKey key = TypeUtil.cast(other, PatternCache.ImageCacheKey.class);
            if (ObjectUtils.referenceEquals(null, key))
                return false;
            return IntUtils.equalsInt(hash, key.hash);
        }
    }

    private static abstract class CacheKey
    {
        @Override
        public boolean equals(Object other)
        {
            // Passes the result of the cast to matchesKey, which has to handle null when other is
            // not a CacheKey.
            PatternCache.CacheKey entry = TypeUtil.cast(other, PatternCache.CacheKey.class);
            return matchesKey(entry);
        }

        protected abstract boolean matchesKey(PatternCache.CacheKey other);
    }

    /**
     * Pairs a key with its brush; it hashes like its key and compares equal to either a key or
     * another entry with an equal key.
     */
    private static class CacheEntry
    {
        private PatternCache.CacheKey key;
        private PatternBrush value;

        public CacheEntry(PatternCache.CacheKey key, PatternBrush value)
        {
            this.key = key;
            this.value = value;
        }

        public final PatternBrush getValue()
        {
            return value;
        }

        public final PatternCache.CacheKey getKey()
        {
            return key;
        }

        @Override
        public int hashCode()
        {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object other)
        {
            PatternCache.CacheKey key = TypeUtil.cast(other, PatternCache.CacheKey.class);
            if (!ObjectUtils.referenceEquals(null, key))
                return getKey().equals(key);
            PatternCache.CacheEntry entry = TypeUtil.cast(other, PatternCache.CacheEntry.class);
            if (!ObjectUtils.referenceEquals(null, entry))
                return getKey().equals(entry.getKey());
            return false;
        }
    }

    public static boolean isCacheable(StrokeBase brush)
    {
        if (2 == brush.getValue())
            return true;
        return false;
    }

    /**
     * The map stores each entry under the key held inside that entry.
     */
    private final Dictionary2<PatternCache.CacheKey, PatternCache.CacheEntry> cache = new Dictionary2<PatternCache.CacheKey, PatternCache.CacheEntry>();

    public final void clearCache()
    {
        cache.clear();
    }

    public final boolean isCached(StrokeBase brush, Matrix2 matrix)
    {
        return cache.containsKey(createKey(brush, matrix));
    }

    /**
     * Rejects unsupported brushes with FontFormatException2 and a repeated key with
     * ArgumentException2, so callers should check isCached before adding.
     */
    public final void addToCache(StrokeBase brush, PatternBrush resource, Matrix2 previousMatrix)
    {
        if (2 != brush.getValue())
            throw new FontFormatException2(StringUtil.format("{0} is not supported for caching.", EnumConverter.nameOf(BrushType2.class, brush.getValue())));
        PatternCache.CacheKey key = createKey(brush, previousMatrix);
        if (cache.containsKey(key))
            throw new ArgumentException2("An element with the same key already exists.");
        cache.addItem(key, new PatternCache.CacheEntry(key, resource));
    }

    public final PatternBrush getFromCache(StrokeBase brush, Matrix2 matrix)
    {
        PatternCache.CacheKey key = createKey(brush, matrix);
        // The one-element array receives the value from tryGetValue; when nothing is found, the
        // method returns null.
        PatternCache.CacheEntry[] entryHolder = new PatternCache.CacheEntry[]{null};
        boolean found = cache.tryGetValue(key, entryHolder);
        PatternCache.CacheEntry entry = entryHolder[0];
        return found ? entry.getValue() : null;
    }

    /**
     * Builds a new key on every call; brush value 2 is cast to ImageResource, so such brushes must
     * be of that type.
     */
    private static PatternCache.CacheKey createKey(StrokeBase brush, Matrix2 previousMatrix)
    {
        if (2 == brush.getValue())
            return new PatternCache.ImageCacheKey((ImageResource)brush, previousMatrix);
        throw new FontFormatException2(StringUtil.format("{0} is not supported for caching.", EnumConverter.nameOf(BrushType2.class, brush.getValue())));
    }
}
