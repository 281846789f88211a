package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.dictionaries.ByteDictionary;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.dictionaries.IntDictionary;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.dictionaries.ShortDictionary;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.vendor.imaging.core.Palette;

/**
 * Quickly finds nearest color index in a color palette.
 */
public final class NearestColorPalette implements Palette {
    private final Palette source;
    private final Palette nearestIndex;

    /**
     * Initializes a new instance of the {@link NearestColorPalette} class.
     *
     * @param source Palette used to get color values from.
     */
    public NearestColorPalette(Palette source) {
        // Any entry whose alpha is not 0xFF marks the palette as having transparency.
        final int[] colors = source.getArgb32Entries();
        boolean containsAlpha = false;
        for (int color : colors) {
            if ((color & 0xFF000000) != 0xFF000000) {
                containsAlpha = true;
                break;
            }
        }

        // The cache type follows the entry count so the cached index fits. Up to 256 entries fit
        // in a byte, up to 65536 in a short masked to 0 to 65535, and larger palettes use an int.
        if (source.getEntriesCount() <= 256) {
            // With alpha present, caches key on the full ARGB value. Without it, keys come from
            // toOpaqueRgb, so colors that reduce to the same RGB share one cached index, namely
            // whichever the first lookup returned.
            if (containsAlpha) {
                nearestIndex = ByteCachedPalette.create(source);
            } else {
                nearestIndex = new SmallCachedPalette(source);
            }
        } else if (source.getEntriesCount() <= 65536) {
            if (containsAlpha) {
                nearestIndex = ShortCachedPalette.create(source);
            } else {
                nearestIndex = new MediumCachedPalette(source);
            }
        } else {
            if (containsAlpha) {
                nearestIndex = LargeIndexPalette.create(source);
            } else {
                nearestIndex = new LargeArgbPalette(source);
            }
        }

        this.source = source;
    }

    /**
     * Gets number of palette entries.
     *
     * @return An int value.
     */
    @Override
    public int getEntriesCount() {
        return source.getEntriesCount();
    }

    /**
     * Gets palette entries in ARGB32 format.
     *
     * @return An array of int values.
     */
    @Override
    public int[] getArgb32Entries() {
        return source.getArgb32Entries();
    }

    /**
     * Gets palette colors.
     *
     * @return An array of {@link Color2}.
     */
    @Override
    public Color2[] getColors() {
        return source.getColors();
    }

    /**
     * Determine is palette is indexed, meaning it carries reference to original image and transforms color to index on request.
     *
     * @return true if indexed; otherwise, false.
     */
    @Override
    public boolean isCompactPalette() {
        return source.isCompactPalette();
    }

    /**
     * Gets nearest color index in palette.
     *
     * @param color The color.
     * @return Nearest index.
     */
    @Override
    public int getNearestColorIndex(int color) {
        return nearestIndex.getNearestColorIndex(color);
    }

    /**
     * Gets nearest color index in palette.
     *
     * @param color The color.
     * @return Nearest index.
     */
    @Override
    public int getNearestColorIndex(Color2 color) {
        // Converted to ARGB so both overloads share one cache.
        return getNearestColorIndex(color.toArgb());
    }

    /**
     * Gets argb32 color from the specified index
     *
     * @param index Index which locates color.
     * @return Argb32 color.
     */
    @Override
    public int getArgb32Color(int index) {
        return source.getArgb32Color(index);
    }

    /**
     * Gets entry index of palette from nearest color index.
     *
     * @param nearestIndex Entry index.
     * @return Nearest index.
     */
    @Override
    public int getEntryIndex(int nearestIndex) {
        return source.getEntryIndex(nearestIndex);
    }

    /**
     * Base class for all helper palette wrappers.
     */
    private static abstract class PaletteWrapperBase implements Palette {
        protected final Palette source;

        /**
         * Initializes a new instance of {@link PaletteWrapperBase}.
         *
         * @param source Image palette.
         */
        protected PaletteWrapperBase(Palette source) {
            this.source = source;
        }

        /**
         * Gets number of palette entries.
         *
         * @return An int value.
         */
        @Override
        public int getEntriesCount() {
            throw new NotImplementedException2();
        }

        /**
         * Gets palette entries in ARGB32 format.
         *
         * @return An array of int values.
         */
        @Override
        public int[] getArgb32Entries() {
            throw new NotImplementedException2();
        }

        /**
         * Gets palette colors.
         *
         * @return An array of {@link Color2}.
         */
        @Override
        public Color2[] getColors() {
            throw new NotImplementedException2();
        }

        /**
         * Determine is palette is indexed, meaning it carries reference to original image and transforms color to index on request.
         *
         * @return A boolean value.
         */
        @Override
        public boolean isCompactPalette() {
            throw new NotImplementedException2();
        }

        /**
         * Gets nearest color index in palette.
         *
         * @return Nearest index.
         */
        @Override
        public int getNearestColorIndex(Color2 color) {
            throw new NotImplementedException2();
        }

        /**
         * Gets argb32 color from the specified index
         *
         * @return Argb32 color.
         */
        @Override
        public int getArgb32Color(int index) {
            throw new NotImplementedException2();
        }

        /**
         * Gets entry index of palette from nearest color index.
         *
         * @return Nearest index.
         */
        @Override
        public int getEntryIndex(int nearestIndex) {
            throw new NotImplementedException2();
        }

        /**
         * Converts an ARGB color to an RGB cache key, scaling the channels by alpha.
         */
        static protected int toOpaqueRgb(int argb) {
            int a = (argb >> 24) & 0xFF;
            if (a == 0) {
                return 0;
            }

            if (a < 0xFF) {
                final int r = AlphaDemultiplyFilter.scaleChannel((argb >> 16) & 0xFF, a);
                final int g = AlphaDemultiplyFilter.scaleChannel((argb >> 8) & 0xFF, a);
                final int b = AlphaDemultiplyFilter.scaleChannel(argb & 0xFF, a);

                return (r << 16) | (g << 8) | b;
            } else {
                return argb & 0xFFFFFF;
            }
        }
    }

    private static class LargeIndexPalette extends PaletteWrapperBase {
        private IntDictionary intCache = new IntDictionary();

        private LargeIndexPalette(Palette source) {
            super(source);
        }

        /**
         * If the cache cannot be allocated, the source palette itself is returned and lookups go
         * uncached.
         */
        public static Palette create(Palette source) {
            try {
                return new LargeIndexPalette(source);
            } catch (OutOfMemoryError ex) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int color) {
            // Single-element arrays act as out parameters for tryGet.
            final int[] tryFindIndex = {0};
            final boolean[] ok = {true};
            if (!intCache.tryGet(color, tryFindIndex)) {
                ok[0] = false;
            }
            int nearestIndex = tryFindIndex[0];

            if (!ok[0]) {
                nearestIndex = source.getNearestColorIndex(color);
                intCache.put(color, nearestIndex);
            }

            return nearestIndex;
        }
    }

    private static class SmallCachedPalette extends PaletteWrapperBase {
        private IntDictionary intCache = new IntDictionary(16);

        public SmallCachedPalette(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int color) {
            int key = toOpaqueRgb(color);

            int nearestIndex = 0;
            final int[] tryFindIndex = {0};
            final boolean[] ok = {true};

            if (!intCache.tryGet(key, tryFindIndex)) {
                ok[0] = false;
            }

            nearestIndex = tryFindIndex[0];

            if (!ok[0]) {
                // Masked to 0 to 255, which covers every index of a palette with at most 256
                // entries.
                nearestIndex = source.getNearestColorIndex(color) & 0xFF;
                intCache.put(key, nearestIndex);
            }

            return nearestIndex;
        }
    }

    private static class LargeArgbPalette extends PaletteWrapperBase {
        private IntDictionary intCache = new IntDictionary();

        public LargeArgbPalette(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int color) {
            int key = toOpaqueRgb(color);

            final int[] tryFindIndex = {0};
            final boolean[] ok = {true};

            if (!intCache.tryGet(key, tryFindIndex)) {
                ok[0] = false;
            }

            int nearestIndex = tryFindIndex[0];

            if (!ok[0]) {
                nearestIndex = source.getNearestColorIndex(color);
                intCache.put(key, nearestIndex);
            }

            return nearestIndex;
        }
    }

    private static class ShortCachedPalette extends PaletteWrapperBase {
        private ShortDictionary shortCache = new ShortDictionary();

        public ShortCachedPalette(Palette source) {
            super(source);
        }

        public static Palette create(Palette source) {
            try {
                return new ShortCachedPalette(source);
            } catch (OutOfMemoryError ex) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int color) {
            final short[] tryFindIndex = {0};
            final boolean[] ok = {true};
            if (!shortCache.tryGet(color, tryFindIndex)) {
                ok[0] = false;
            }
            short nearestIndex = tryFindIndex[0];

            if (!ok[0]) {
                // Stored as a signed short. Index 40000 is kept as -25536, and the mask below
                // turns it back into 40000.
                nearestIndex = (short) source.getNearestColorIndex(color);
                shortCache.put(color, nearestIndex);
            }

            return nearestIndex & 0xFFFF;
        }
    }

    private static class MediumCachedPalette extends PaletteWrapperBase {
        private ShortDictionary shortCache = new ShortDictionary();

        public MediumCachedPalette(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int color) {
            int key = toOpaqueRgb(color);

            boolean found = false;
            short[] tryFindIndex = {0};
            found = shortCache.tryGet(key, tryFindIndex);

            short nearestIndex = tryFindIndex[0];
            if (!found) {
                nearestIndex = (short) source.getNearestColorIndex(color);
                shortCache.put(key, nearestIndex);
            }

            return nearestIndex & 0xFFFF;
        }
    }

    private static class ByteCachedPalette extends PaletteWrapperBase {
        private final ByteDictionary byteCache = new ByteDictionary();

        public ByteCachedPalette(Palette source) {
            super(source);
        }

        public static Palette create(Palette source) {
            try {
                return new ByteCachedPalette(source);
            } catch (OutOfMemoryError ex) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int color) {
            final byte[] tryFindIndex = {0};
            final boolean[] ok = {true};
            if (!byteCache.tryGet(color, tryFindIndex)) {
                ok[0] = false;
            }
            byte nearestIndex = tryFindIndex[0];

            if (!ok[0]) {
                // Stored as a signed byte. Index 200 is kept as -56, and the mask below turns it
                // back into 200.
                nearestIndex = (byte) source.getNearestColorIndex(color);
                byteCache.put(color, nearestIndex);
            }

            return (int) nearestIndex & 0xFF;
        }
    }
}
