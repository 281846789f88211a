/*
 * Speeds up nearest-colour lookups on a palette by remembering the index found for each ARGB
 * value. The constructor checks the palette for any non-opaque entry, then picks one of six
 * private caches by entry count and by that result. Every query except nearest-index lookup goes
 * straight to the wrapped palette. Each cache is a decorator that asks its wrapped palette only on
 * a miss and stores the answer, so a repeated colour costs one dictionary lookup. The cache
 * dictionaries fill on demand and are never cleared here.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class CachedPalette implements Palette {

    /**
     * Answers every query except nearest-index lookup.
     */
    private final Palette inner;
    /**
     * The cache chosen in the constructor; it may be the wrapped palette itself if building the
     * cache ran out of memory.
     */
    private final Palette lookup;

    public CachedPalette(Palette inner) {
        // An entry counts as transparent when its alpha byte is anything but 255, and one such
        // entry is enough, so the scan stops at the first.
        Color2[] entries = inner.getEntries();
        boolean hasTransparency = false;
        for (Color2 entry : entries) {
            if ((entry.getA() & 255) != 255) {
                hasTransparency = true;
                break;
            }
        }

        // The entry count picks the narrowest stored index type: up to 256 entries stores bytes,
        // up to 65536 stores shorts, and anything larger stores ints; for example, a 300-entry
        // palette falls in the short tier.
        if (inner.getEntriesCount() <= 256) {
            // With transparency the full ARGB value is the key, because colours that differ only
            // in alpha may map to different entries.
            if (hasTransparency) {
                // If building the cache throws OutOfMemoryError, the wrapped palette is used
                // directly and lookups are not cached.
                lookup = ByteIndexCache.createOrFallback(inner);
            } else {
                // Every entry is opaque here, so the masked cache drops alpha from the key and
                // gives all alpha variants of a colour one shared slot.
                lookup = new MaskedByteIndexCache(inner);
            }
        } else if (inner.getEntriesCount() <= 65536) {
            if (hasTransparency) {
                lookup = ShortIndexCache.createOrFallback(inner);
            } else {
                lookup = new MaskedShortIndexCache(inner);
            }
        } else {
            if (hasTransparency) {
                lookup = IntIndexCache.createOrFallback(inner);
            } else {
                lookup = new MaskedIntIndexCache(inner);
            }
        }

        this.inner = inner;
    }

    @Override
    public int getEntriesCount() {
        return inner.getEntriesCount();
    }

    @Override
    public int[] getArgb32Entries() {
        return inner.getArgb32Entries();
    }

    @Override
    public Color2[] getEntries() {
        return inner.getEntries();
    }

    @Override
    public boolean isCompactPalette() {
        return inner.isCompactPalette();
    }

    @Override
    public int getNearestColorIndex(int argb) {
        // The first call for a key computes the index from the wrapped palette, and later calls
        // with that key are read from the cache.
        return this.lookup.getNearestColorIndex(argb);
    }

    @Override
    public int getColorIndex(Color2 color) {
        // Routes through the cached nearest lookup, so colour objects share the same cache as ARGB
        // queries.
        return getNearestColorIndex(color.toArgb());
    }

    @Override
    public int getArgb32Color(int index) {
        return this.inner.getArgb32Color(index);
    }

    @Override
    public int getColorAt(int index) {
        return inner.getColorAt(index);
    }

    /**
     * Stores indices as bytes, keyed by full ARGB, for palettes with at most 256 entries.
     */
    private static class ByteIndexCache extends PaletteDecorator {
        private final Dictionary2<Integer, Byte> cache = new Dictionary2<Integer, Byte>();

        public ByteIndexCache(Palette source) {
            super(source);
        }

        /**
         * Returns the source palette uncached when allocating the cache fails with
         * OutOfMemoryError.
         */
        public static Palette createOrFallback(Palette source) {
            try {
                return new ByteIndexCache(source);
            } catch (OutOfMemoryError ignore) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int key = argb;
            Byte[] holder;
            boolean missing;
            byte value = (byte) 0;
            // The holder is an out parameter for tryGetValue and starts at zero; on a hit it
            // receives the cached index.
            holder = new Byte[]{Byte.valueOf(value)};
            missing = !cache.tryGetValue(key, holder);
            value = holder[0];
            // On a miss the index comes from the wrapped palette and is stored, so later calls
            // with the same key skip that call.
            if (missing) {
                value = (byte) inner.getNearestColorIndex(argb);
                cache.addItem(key, Byte.valueOf(value));
            }
            // The mask undoes sign extension: index 200 is stored as byte -56 and returned as 200.
            return value & 255;
        }
    }

    private static class ShortIndexCache extends PaletteDecorator {
        private Dictionary2<Integer, Short> cache = new Dictionary2<Integer, Short>();

        public ShortIndexCache(Palette source) {
            super(source);
        }

        public static Palette createOrFallback(Palette source) {
            try {
                return new ShortIndexCache(source);
            } catch (OutOfMemoryError ignore) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int key = argb;
            Short[] holder;
            boolean missing;
            short value = (short) 0;
            holder = new Short[]{Short.valueOf(value)};
            missing = !cache.tryGetValue(key, holder);
            value = holder[0];
            if (missing) {
                value = (short) inner.getNearestColorIndex(argb);
                cache.addItem(key, Short.valueOf(value));
            }
            // Index 40000 is stored as short -25536, and the 0xFFFF mask returns it as 40000.
            return value & 0xFFFF;
        }
    }

    /**
     * Stores full int indices for palettes above 65536 entries, so the result needs no mask.
     */
    private static class IntIndexCache extends PaletteDecorator {
        private Dictionary2<Integer, Integer> cache = new Dictionary2<Integer, Integer>();

        private IntIndexCache(Palette source) {
            super(source);
        }

        public static Palette createOrFallback(Palette source) {
            try {
                return new IntIndexCache(source);
            } catch (OutOfMemoryError ignore) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int key = argb;
            Integer[] holder;
            boolean missing;
            int value = 0;
            holder = new Integer[]{Integer.valueOf(value)};
            missing = !cache.tryGetValue(key, holder);
            value = holder[0];
            if (missing) {
                value = inner.getNearestColorIndex(argb);
                cache.addItem(key, Integer.valueOf(value));
            }
            return value;
        }
    }

    /**
     * Opaque-palette variant of ByteIndexCache; unlike the transparent variants, it is built
     * directly with no OutOfMemoryError fallback.
     */
    private static class MaskedByteIndexCache extends PaletteDecorator {
        private Dictionary2<Integer, Byte> cache = new Dictionary2<Integer, Byte>();

        public MaskedByteIndexCache(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int argb) {
            // Keeping the low 24 bits drops alpha: 0x80FF0000 and 0xFFFF0000 both become key
            // 0xFF0000, and the index first computed for either serves both.
            int key = argb & 16777215;
            Byte[] holder;
            boolean missing;
            byte value = (byte) 0;
            holder = new Byte[]{Byte.valueOf(value)};
            missing = !cache.tryGetValue(key, holder);
            value = holder[0];
            if (missing) {
                value = (byte) inner.getNearestColorIndex(argb);
                cache.addItem(key, Byte.valueOf(value));
            }
            return value & 255;
        }
    }

    private static class MaskedShortIndexCache extends PaletteDecorator {
        private Dictionary2<Integer, Short> cache = new Dictionary2<Integer, Short>();

        public MaskedShortIndexCache(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int key = argb & 16777215;
            Short[] holder;
            boolean missing;
            short value = (short) 0;
            holder = new Short[]{Short.valueOf(value)};
            missing = !cache.tryGetValue(key, holder);
            value = holder[0];
            if (missing) {
                value = (short) inner.getNearestColorIndex(argb);
                cache.addItem(key, Short.valueOf(value));
            }
            return value & 0xFFFF;
        }
    }

    private static class MaskedIntIndexCache extends PaletteDecorator {
        private Dictionary2<Integer, Integer> cache = new Dictionary2<Integer, Integer>();

        public MaskedIntIndexCache(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int key = argb & 16777215;
            Integer[] holder;
            boolean missing;
            int value = 0;
            holder = new Integer[]{Integer.valueOf(value)};
            missing = !cache.tryGetValue(key, holder);
            value = holder[0];
            if (missing) {
                value = inner.getNearestColorIndex(argb);
                cache.addItem(key, Integer.valueOf(value));
            }
            return value;
        }
    }

    /**
     * Base for the caches: it holds the wrapped palette and throws NotImplementedException2 from
     * every other Palette method, so these objects answer only getNearestColorIndex, which is the
     * only method CachedPalette calls on them.
     */
    private static abstract class PaletteDecorator implements Palette {

        protected final Palette inner;

        protected PaletteDecorator(Palette inner) {
            this.inner = inner;
        }

        @Override
        public int getEntriesCount() {
            throw new NotImplementedException2();
        }

        @Override
        public int[] getArgb32Entries() {
            throw new NotImplementedException2();
        }

        @Override
        public Color2[] getEntries() {
            throw new NotImplementedException2();
        }

        @Override
        public boolean isCompactPalette() {
            throw new NotImplementedException2();
        }

        @Override
        public int getColorIndex(Color2 color) {
            throw new NotImplementedException2();
        }

        @Override
        public int getArgb32Color(int index) {
            throw new NotImplementedException2();
        }

        @Override
        public int getColorAt(int index) {
            throw new NotImplementedException2();
        }
    }

}
