package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.ColorTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a palette color cache.
 */
public final class PaletteCache implements ColorTable {
    private final ColorTable source;
    private final CacheBase cache;

    /**
     * Initializes a new instance of the {@link PaletteCache} class.
     *
     * @param source The source palette.
     */
    public PaletteCache(ColorTable source) {
        // The cache type is picked by palette size: up to 256 entries use a map, up to 65536 a
        // short table, and more an int table. The table caches allocate 2^24-entry arrays, about
        // 48 MB for shorts and 80 MB for ints. A null source throws here.
        if (source.getEntriesCount() <= 256)
        {
            cache = new MapCache(source);
        }
        else if (source.getEntriesCount() <= 65536)
        {
            cache = new ShortCache(source);
        }
        else
        {
            cache = new IntCache(source);
        }

        this.source = source;
    }

    /**
     * Gets palette length.
     */

    @Override
    public int getEntriesCount() {
        return this.source.getEntriesCount();
    }


    /**
     * Gets the color raw data.
     */

    @Override
    public int[] getArgb32Entries() {
        return this.source.getArgb32Entries();
    }


    /**
     * Gets the colors.
     */

    @Override
    public Color2[] getEntries() {
        return this.source.getEntries();
    }


    /**
     * Gets a value indicating whether palette is colorless.
     */

    @Override
    public boolean isColorless() {
        return this.source.isColorless();
    }


    /**
     * Finds the nearest match to the given color and returns its index.
     *
     * @param argb A color to match.
     * @return The index of the result color.
     */
    @Override
    public int getNearestColorIndex(int argb) {
        // Only int lookups use the cache. The Color2 overload below goes to the source every time.
        return this.cache.lookup(argb);
    }


    /**
     * Finds the nearest match to the given color and returns its index.
     *
     * @param match A {@code Color2} object that specifies a
     *              color to match.
     * @return The index of the result color.
     */
    @Override
    public int getNearestColorIndex(Color2 match) {
        return this.source.getNearestColorIndex(match);
    }


    /**
     * Gets an ARGB color representation at the specified index.
     *
     * @param index The zero-based index of the entry inside the palette.
     * @return An ARGB color representation at the specified index.
     */
    @Override
    public int getArgb32Color(int index) {
        return this.source.getArgb32Color(index);
    }


    /**
     * Gets the {@link Color2} record at the specified index.
     *
     * @param index The zero-based index of the entry inside the palette.
     * @return The {@link Color2} record at the specified index.
     */
    @Override
    public Color2 getColor(int index) {
        return this.source.getColor(index);
    }

    private static abstract class CacheBase {
        protected final ColorTable source;

        protected CacheBase(ColorTable source)
        {
            this.source = source;
        }

        public abstract int lookup(int argb);
    }

    private static class MapCache extends CacheBase {
        private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

        public MapCache(ColorTable source)
        {
            super(source);
        }

        @Override
        public int lookup(int argb)
        {
            // Keys are the full 32-bit ARGB value, so colours that differ only in alpha get
            // separate entries. The map grows with every distinct colour looked up.
            Integer value = cache.get(argb);

            if (value == null)
            {
                value = this.source.getNearestColorIndex(argb);
                cache.put(argb, value);
            }

            return value;
        }
    }

    private static class ByteCache extends CacheBase {
        /**
         * There is one slot for each 24-bit RGB value. filled marks which slots are valid, because
         * 0 is also a valid index.
         */
        private final byte[] values = new byte[0x1000000];
        private final byte[] filled = new byte[0x1000000];

        public ByteCache(ColorTable source)
        {
            super(source);
        }

        @Override
        public int lookup(int argb)
        {
            // The alpha bits are dropped, so colours that differ only in alpha share a slot. The
            // first lookup for an RGB value decides the index returned for every alpha.
            int key = (argb & 0xffffff);
            byte value;

            if (TypeHelper.castToInt32(filled[key], 0x06) > 0)
            {
                value = values[key];
            }
            else
            {
                value = TypeHelper.castToByte(Integer.valueOf(source.getNearestColorIndex(argb)), 0x09);
                filled[key] = 1;
                values[key] = value;
            }

            return TypeHelper.castToInt32(value, 0x06);
        }
    }

    private static class ShortCache extends CacheBase {
        private final short[] values = new short[0x1000000];
        private final byte[] filled = new byte[0x1000000];

        public ShortCache(ColorTable source)
        {
            super(source);
        }

        @Override
        public int lookup(int argb)
        {
            // The key ignores alpha, so the first lookup for an RGB value fixes the result for
            // every alpha.
            int key = (argb & 0xffffff);
            short value;

            if (TypeHelper.castToInt32(filled[key], 0x06) > 0)
            {
                value = values[key];
            }
            else
            {
                value = TypeHelper.castToInt16(Integer.valueOf(source.getNearestColorIndex(argb)), 0x09);
                filled[key] = 1;
                values[key] = value;
            }

            return value & 0xffff;
        }
    }

    private static class IntCache extends CacheBase {
        private final int[] values = new int[0x1000000];
        private final byte[] filled = new byte[0x1000000];

        public IntCache(ColorTable source)
        {
            super(source);
        }

        @Override
        public int lookup(int argb)
        {
            // The key ignores alpha here too, and a slot counts as set only once its filled flag
            // is 1.
            int key = (argb & 0xffffff);
            int value;

            if (TypeHelper.castToInt32(filled[key], 0x06) > 0)
            {
                value = values[key];
            }
            else
            {
                value = source.getNearestColorIndex(argb);
                filled[key] = 1;
                values[key] = value;
            }

            return value;
        }
    }
}
