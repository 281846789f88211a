/*
 * Caches ImageResource results for path fills of kind 2 only, and treats those fills as
 * PaletteImage. Each lookup builds a new ElementKey whose hash is computed from the image's
 * transform, data bytes, scale, tag, count and point colours. The HashMap compares keys through
 * CacheKey.equals, which calls matches. Each value is stored inside a CacheEntry. contains, add
 * and get all build a key, so for any other kind they throw UnsupportedOperationException; callers
 * should check isSupported first.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.libs.visio.ResultCodes;
import com.belvovio.viewer.internal.core.libs.visio.runtime.system.ArgumentFormatter;
import com.belvovio.viewer.internal.core.libs.visio.runtime.system.CloneUtil;
import com.belvovio.viewer.internal.core.libs.visio.runtime.system.MessageFormatter;

import java.util.HashMap;

class ElementCache
{
    /**
     * Routes equals to matches after casting the argument to CacheKey, so each subclass decides
     * equality for itself.
     */
    private abstract class CacheKey
    {
        @Override
        public boolean equals(Object other)
        {
            return matches(CloneUtil.<CacheKey>cast(other, CacheKey.class));
        }

        protected abstract boolean matches(CacheKey oth);
    }

    private class ElementKey extends CacheKey
    {
        private PaletteImage source;

        private int hash;

        public ElementKey(PaletteImage img)
        {
            super();
            this.source = img;
            // The hash is computed once here, so later changes to the image do not change a key
            // already in the map.
            int code1 = img.getTransform().hashCode();
            int code2 = 137;
            {
                for (byte val : ResultCodes.toArray(img.getData()))
                {
                    // Because * binds tighter than ^, each step is (13 * code2) XOR the byte's
                    // hash, folded over every data byte in order.
                    code2 = 13 * code2 ^ new Byte(val).hashCode();
                }
            }
            int code3 = new Float(img.getScale()).hashCode();
            int code4 = img.getTag().hashCode();
            int code5 = new Integer(img.getCount()).hashCode();
            // Stays -1 when there are no points, which differs from the 137 that an empty point
            // array gives.
            int code6 = -1;
            if (img.getPoints() != null)
            {
                code6 = 137;
                for (PdfColor color : img.getPoints())
                {
                    code6 = 13 * code6 ^ color.hashCode();
                }
            }
            // Combines the six parts in a fixed order with the same multiply-and-XOR step.
            hash = 137;
            hash = 13 * hash ^ code1;
            hash = 13 * hash ^ code2;
            hash = 13 * hash ^ code3;
            hash = 13 * hash ^ code4;
            hash = 13 * hash ^ code5;
            hash = 13 * hash ^ code6;
        }

        @Override
        public int hashCode()
        {
            return hash;
        }

        // keys are considered equal when their combined hashes match
        @Override
        protected boolean matches(CacheKey otherKey)
        {
            ElementKey key = CloneUtil.<ElementKey>cast(otherKey, ElementKey.class);
            // A null result from the cast, for example when the other key is of another kind,
            // gives no match.
            if (ArgumentFormatter.<ElementKey>refEquals(null, key))
            {
                return false;
            }

            return hash == key.hash;
        }
        
    }

    /**
     * Map value that keeps its key next to the cached resource; its hash is the key's hash.
     */
    private class CacheEntry
    {
        private CacheKey key;

        private ImageResource value;

        public CacheEntry(CacheKey key, ImageResource value)
        {
            super();
            this.key = key;
            this.value = value;
        }

        public ImageResource getValue()
        {
            return value;
        }
        public CacheKey getKey()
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
            // Accepts either a bare CacheKey or another CacheEntry and compares keys in both
            // cases; anything else is unequal.
            CacheKey key1 = CloneUtil.<CacheKey>cast(other, CacheKey.class);

            if (!ArgumentFormatter.<CacheKey>refEquals(null,key1))
            {
                return getKey().equals(key1);
            }
            CacheEntry entry = CloneUtil.<CacheEntry>cast(other, CacheEntry.class);
            if (!ArgumentFormatter.<CacheEntry>refEquals(null, entry))
            {
                return getKey().equals(entry.getKey());
            }
            return false;
        }
    }

    /**
     * Raw map from CacheKey to CacheEntry.
     */
    final HashMap entries = new HashMap();

    /**
     * Only kind 2 can be cached; contains and get throw on other kinds instead of returning false
     * or null.
     */
    public boolean isSupported(PathFill fill)
    {
        if (2 == fill.getKind())
        {
            return true;
        }

        return false;
    }

    public boolean contains(PathFill fill)
    {
        return entries.containsKey(this.createKey(fill));
    }

    public void add(PathFill fill, ImageResource value)
    {
        if (2 != fill.getKind())
        {
            throw new UnsupportedOperationException(MessageFormatter.format("{0} is not supported for caching.", new Object[]{ fill.getKind() }));
        }

        CacheKey key = this.createKey(fill);

        // Adding a second fill that yields an equal key throws, so callers check contains before
        // add.
        if (entries.containsKey(key))
        {
            throw new IllegalArgumentException("An element with the same key already exists.");
        }

        entries.put(key, new CacheEntry(key, value));
    }

    public ImageResource get(PathFill key)
    {
        CacheKey cacheKey = this.createKey(key);

        if (entries.containsKey(cacheKey))
        {
            // Returns the stored resource, or null below when nothing matches.
            return ((CacheEntry) entries.get(cacheKey)).getValue();
        }

        return null;
    }

    private CacheKey createKey(PathFill fill)
    {
        if (2 == fill.getKind())
        {
            return new ElementKey((PaletteImage)fill);
        }

        throw new UnsupportedOperationException(MessageFormatter.format("{0} is not supported for caching.", new Object[]{ fill.getKind() }));
    }
}
