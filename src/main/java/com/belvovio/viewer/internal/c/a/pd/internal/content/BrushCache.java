/*
 * Caches brush patterns by brush content, so that equal texture brushes reuse one pattern. Only
 * brushes of type 1 can be keyed, and createKey throws for every other type. Because of this,
 * contains, put and get all throw for other types, and isCacheable is the check to make first. A
 * key folds the image area, a SHA-256 digest of the image bytes, the opacity, transform, wrap mode
 * and color map into one int. Each stored value is an Entry that pairs the key with its pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.GraphicsColor;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.BrushType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParserExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.sha256.Sha256;

public class BrushCache
{
    /**
     * Maps each key object to its Entry; get casts the stored value back to Entry.
     */
    private final StringDictionary cache = new StringDictionary();

    public static boolean isCacheable(IBrush brush)
    {
        // type 1 is the texture brush
        if (1 == brush.getType())
        {
            return true;
        }

        return false;
    }

    /**
     * Builds a fresh key on every call. As a result, each contains, put and get hashes the whole
     * image with SHA-256 again.
     */
    private static Key2 createKey(IBrush brush)
    {
        if (1 == brush.getType())
        {
            return new TextureKey((ITextureBrush) brush);
        }
        else
        {
            throw new NotSupportedException3(StringExtensions.format("{0} is not supported for caching.",
                    new Object[]{EnumExtensions.getName(BrushType.class, brush.getType())}));
        }
    }

    public boolean contains(IBrush brush)
    {
        return this.cache.containsKey(createKey(brush));
    }

    public void put(IBrush brush, BrushPattern pattern)
    {
        // This repeats the type check in createKey, so an unsupported brush fails before any
        // hashing is done.
        if (1 != brush.getType())
        {
            throw new NotSupportedException3(StringExtensions.format("{0} is not supported for caching.",
                    new Object[]{EnumExtensions.getName(BrushType.class, brush.getType())}));
        }

        Key2 key = createKey(brush);
        // Adding a matching brush a second time throws instead of replacing the entry, so callers
        // test contains before put.
        if (this.cache.containsKey(key))
        {
            throw new ArgumentException3("An element with the same key already exists.");
        }

        this.cache.put(key, new Entry(key, pattern));
    }

    public BrushPattern get(IBrush brush)
    {
        Key2 key = createKey(brush);
        // A miss returns null rather than throwing.
        if (this.cache.containsKey(key))
        {
            return ((Entry) this.cache.get(key)).getValue();
        }

        return null;
    }

    /**
     * Pairs a key with its pattern. Equality accepts either a bare key or another Entry, and in
     * both cases compares keys.
     */
    private static class Entry
    {
        private Key2 key;
        private BrushPattern value;

        public Entry(Key2 key, BrushPattern value)
        {
            this.key = key;
            this.value = value;
        }

        public BrushPattern getValue()
        {
            return this.value;
        }

        public Key2 getKey()
        {
            return this.key;
        }

        @Override
        public int hashCode()
        {
            return this.key.hashCode();
        }

        @Override
        public boolean equals(Object other)
        {
            Key2 key = TypeHelper.tryCast(other, Key2.class);
            if (!ObjectExtensions.referenceEquals(null, key))
            {
                return this.getKey().equals(key);
            }

            Entry entry = TypeHelper.tryCast(other, Entry.class);
            if (!ObjectExtensions.referenceEquals(null, entry))
            {
                return this.getKey().equals(entry.getKey());
            }

            return false;
        }
    }

    /**
     * equals passes the other object, cast to Key2, on to matches. When the object is not a key,
     * the cast gives null and matches receives null.
     */
    private static abstract class Key2
    {
        @Override
        public boolean equals(Object other)
        {
            return this.matches(TypeHelper.<Key2>tryCast(other, Key2.class));
        }

        protected abstract boolean matches(Key2 other);
    }

    /**
     * Key for texture brushes. The brush reference is kept, but only the hash computed in the
     * constructor takes part in matching.
     */
    private static class TextureKey extends Key2
    {
        private ITextureBrush brush;
        private int hash;

        public TextureKey(ITextureBrush brush)
        {
            this.brush = brush;
            int imageAreaHash = brush.getImageArea().hashCode();

            // Digest bytes are folded as h = 13*h ^ b, starting from 137. Since * binds tighter
            // than ^, the first byte b gives 1781 ^ b.
            int imageHash = 137;

            Sha256 sha = new Sha256();
            try
            {
                byte[] bytes = sha.computeHash(brush.getImage());
                for (int i = 0, length = bytes.length; i < length; i++)
                {
                    imageHash = 13 * imageHash ^ Convert2.byteToInt(bytes[i]);
                }
            }
            finally
            {
                // The digester is disposed even when hashing throws.
                if (sha != null)
                {
                    sha.dispose();
                }
            }

            int opacityHash = Double.valueOf(brush.getOpacity()).hashCode();
            int matrixHash = brush.getTransformationMatrix().hashCode();
            int wrapHash = IntParserExtensions.toInt(brush.getWrapMode());
            // A missing color map adds -1, while an empty one adds 137, so the two cases feed
            // different values into the combined hash.
            int mapHash = -1;

            if (brush.getColorMap() != null)
            {
                mapHash = 137;
                for (GraphicsColor c : brush.getColorMap())
                {
                    mapHash = 13 * mapHash ^ c.hashCode();
                }
            }

            // The six parts are folded in a fixed order with the same 13*h ^ part step, so
            // swapping two of them changes the result.
            this.hash = 137;
            this.hash = 13 * this.hash ^ imageAreaHash;
            this.hash = 13 * this.hash ^ imageHash;
            this.hash = 13 * this.hash ^ opacityHash;
            this.hash = 13 * this.hash ^ matrixHash;
            this.hash = 13 * this.hash ^ wrapHash;
            this.hash = 13 * this.hash ^ mapHash;
        }

        @Override
        public int hashCode()
        {
            return this.hash;
        }

        @Override
        protected boolean matches(Key2 other)
        {
            TextureKey key = TypeHelper.tryCast(other, TextureKey.class);
            if (ObjectExtensions.referenceEquals(null, key))
            {
                return false;
            }

            // Two keys match exactly when their combined hashes are equal. No brush field is
            // compared directly.
            return IntParserExtensions.isEqual(this.hash, key.hash);
        }
    }
}
