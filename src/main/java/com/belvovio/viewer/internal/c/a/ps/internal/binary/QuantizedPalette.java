/*
 * Wraps a palette so that nearest-color lookups are memoised, while every other query goes
 * straight to the wrapped palette. The constructor picks one cache wrapper by entry count (up to
 * 256, up to 65536, or more), which sets whether the stored index is a byte, short or int. It also
 * checks whether any entry has alpha below 255. Palettes with such an entry key the cache on the
 * full ARGB value; opaque palettes key it on the 24-bit value from flattenToRgb. Each wrapper asks
 * its source palette only on a miss and stores the answer for later calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntByteDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntShortDictionary;

/**
 * Cached palette helper class
 */
public final class QuantizedPalette implements ColorPalette2 {
    /**
     * Answers every entry and color query.
     */
    private final ColorPalette2 source;
    /**
     * Answers nearest-index queries; this can be the source palette itself when a
     * transparent-palette cache could not be allocated.
     */
    private final ColorPalette2 cache;

    public QuantizedPalette(ColorPalette2 palette) {
        boolean transparent = false;
        int[] argb32Entries = palette.getArgb32Entries();
        for (int color : argb32Entries)
        {
            // An entry counts as non-opaque unless its alpha byte is exactly 0xFF, and a single
            // such entry ends the scan.
            if ((color & 0xFF000000) != 0xFF000000)
            {
                transparent = true;
                break;
            }
        }

        if (palette.getEntriesCount() <= 256)
        {
            if (transparent) {
                // Only the transparent-palette wrappers are built through create, which returns
                // the bare palette if building the cache throws OutOfMemoryError.
                cache = ByteCachedPalette.create(palette);
            }
            else {
                cache = new SmallCachedPalette(palette);
            }
        }
        else if (palette.getEntriesCount() <= 65536)
        {
            if (transparent) {
                cache = ShortCachedPalette.create(palette);
            }
            else {
                cache = new ShortIndexPalette(palette);
            }
        }
        else
        {
            if (transparent) {
                cache = IntCachedPalette.create(palette);
            }
            else {
                cache = new IntIndexPalette(palette);
            }
        }

        this.source = palette;
    }

    @Override
    public int getEntriesCount() {
        return source.getEntriesCount();
    }

    @Override
    public int[] getArgb32Entries() {
        return source.getArgb32Entries();
    }

    @Override
    public Color2[] getEntries() {
        return source.getEntries();
    }

    @Override
    public boolean isCompactPalette() {
        return source.isCompactPalette();
    }

    @Override
    public int getNearestColorIndex(int argb32Color) {
        return cache.getNearestColorIndex(argb32Color);
    }

    /**
     * Returns the same result as getNearestColorIndex(int) and goes through the same cache.
     */
    public int nearestCachedIndex(int argb32Color) {
        return cache.getNearestColorIndex(argb32Color);
    }

    @Override
    public int getNearestColorIndex(Color2 color) {
        // Routes through the int overload, so Color2 lookups share the same cache.
        return getNearestColorIndex(color.toArgb());
    }

    @Override
    public int getArgb32Color(int index) {
        return source.getArgb32Color(index);
    }

    @Override
    public Color2 getColor(int index) {
        return source.getColor(index);
    }

    /**
     * Cache for palettes of at most 256 entries with a non-opaque entry; it is keyed on the full
     * ARGB value and stores the index as one byte.
     */
    private static class ByteCachedPalette extends PaletteBase {
        private final IntByteDictionary cache = new IntByteDictionary();

        public ByteCachedPalette(ColorPalette2 palette) {
            super(palette);
        }

        public static ColorPalette2 create(ColorPalette2 palette) {
            try
            {
                return new ByteCachedPalette(palette);
            }
            catch (OutOfMemoryError ex)
            {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            byte[] index = {0};
            // On a hit, tryGetValue fills index[0]; the one-element array serves as the output
            // slot.
            boolean notFound = !cache.tryGetValue(argb32Color, index);
            if (notFound) {
                index[0] = (byte)source.getNearestColorIndex(argb32Color);
                cache.add(argb32Color, index[0]);
            }

            // The byte cast turns indexes 128 to 255 negative, and the mask restores them: index
            // 200 is stored as -56 and returned as 200.
            return index[0] & 0xFF;
        }
    }

    /**
     * Same scheme for palettes of up to 65536 entries, with the index held in a short.
     */
    private static class ShortCachedPalette extends PaletteBase {
        private final IntShortDictionary cache = new IntShortDictionary();

        public ShortCachedPalette(ColorPalette2 palette) {
            super(palette);
        }

        public static ColorPalette2 create(ColorPalette2 palette) {
            try
            {
                return new ShortCachedPalette(palette);
            }
            catch (OutOfMemoryError ex)
            {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            short[] index = {0};
            boolean notFound = !cache.tryGetValue(argb32Color, index);
            if (notFound) {
                index[0] = (short)source.getNearestColorIndex(argb32Color);
                cache.add(argb32Color, index[0]);
            }

            // The same masking applies to shorts: index 40000 is stored as -25536 and returned as
            // 40000.
            return index[0] & 0xFFFF;
        }
    }

    /**
     * Same scheme for palettes above 65536 entries; the index is a full int, so no mask is needed.
     */
    private static class IntCachedPalette extends PaletteBase {
        private final IntDictionary cache = new IntDictionary();

        private IntCachedPalette(ColorPalette2 palette) {
            super(palette);
        }

        public static ColorPalette2 create(ColorPalette2 palette) {
            try
            {
                return new IntCachedPalette(palette);
            }
            catch (OutOfMemoryError ex)
            {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            int[] index = {0};
            boolean notFound = !cache.tryGetValue(argb32Color, index);
            if (notFound) {
                index[0] = source.getNearestColorIndex(argb32Color);
                cache.add(argb32Color, index[0]);
            }

            return index[0];
        }
    }

    /**
     * Opaque palettes of at most 256 entries; the cache is keyed on flattenToRgb, so inputs that
     * flatten to the same key share one entry.
     */
    private static class SmallCachedPalette extends PaletteBase {
        private final IntDictionary cache = new IntDictionary(16);

        public SmallCachedPalette(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            // The key drops the raw alpha byte: an input with alpha 255 keys on its low 24 bits,
            // and any input with alpha 0 keys on 0.
            int key = flattenToRgb(argb32Color);
            int[] index = {0};
            boolean notFound = !cache.tryGetValue(key, index);
            if (notFound) {
                // The source is still asked with the original ARGB value and only the key is
                // flattened, so the first color seen for a key decides the index that later colors
                // with that key receive.
                index[0] = source.getNearestColorIndex(argb32Color) & 0xFF;
                cache.add(key, index[0]);
            }

            return index[0];
        }
    }

    /**
     * Opaque palettes of up to 65536 entries, with a flattened key and a short index masked on
     * return.
     */
    private static class ShortIndexPalette extends PaletteBase {
        private final IntShortDictionary cache = new IntShortDictionary();

        public ShortIndexPalette(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            int key = flattenToRgb(argb32Color);
            short[] index = {0};
            boolean notFound = !cache.tryGetValue(key, index);
            if (notFound) {
                index[0] = (short)source.getNearestColorIndex(argb32Color);
                cache.add(key, index[0]);
            }

            return index[0] & 0xFFFF;
        }
    }

    /**
     * Opaque palettes above 65536 entries, with a flattened key and an int index.
     */
    private static class IntIndexPalette extends PaletteBase {
        private final IntDictionary cache = new IntDictionary();

        public IntIndexPalette(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            int key = flattenToRgb(argb32Color);
            int[] index = {0};
            boolean notFound = !cache.tryGetValue(key, index);
            if (notFound) {
                index[0] = source.getNearestColorIndex(argb32Color);
                cache.add(key, index[0]);
            }

            return index[0];
        }
    }

    /**
     * Base for the cache wrappers. It holds the source palette, leaves getNearestColorIndex(int)
     * to subclasses, and throws NotImplementedException from every other palette method, so a
     * wrapper is usable only for int lookups.
     */
    private abstract static class PaletteBase implements ColorPalette2 {
        protected final ColorPalette2 source;

        protected PaletteBase(ColorPalette2 source) {
            this.source = source;
        }

        @Override
        public int getEntriesCount() {
            throw new NotImplementedException();
        }

        @Override
        public int[] getArgb32Entries() {
            throw new NotImplementedException();
        }

        @Override
        public Color2[] getEntries() {
            throw new NotImplementedException();
        }

        @Override
        public boolean isCompactPalette() {
            throw new NotImplementedException();
        }

        @Override
        public int getNearestColorIndex(Color2 color) {
            throw new NotImplementedException();
        }

        @Override
        public int getArgb32Color(int index) {
            throw new NotImplementedException();
        }

        @Override
        public Color2 getColor(int index) {
            throw new NotImplementedException();
        }

        public abstract int getNearestColorIndex(int argb32Color);

        /**
         * Builds a 24-bit RGB key. Alpha 0 gives 0, and full alpha keeps the low 24 bits, so
         * 0xFF336699 gives 0x336699. Partial alpha passes each channel, with the alpha, through
         * AlphaUnpremultiplier.scaleByAlpha and then repacks the channels as R << 16 | G << 8 | B.
         */
        protected static int flattenToRgb(int argb32Color) {
            int alpha = argb32Color >> 24 & 0xFF;
            if (alpha == 0)
                return 0;
            else if (alpha < 255)
                return AlphaUnpremultiplier.scaleByAlpha(argb32Color >> 16 & 0xFF, alpha) << 16 |
                        AlphaUnpremultiplier.scaleByAlpha(argb32Color >> 8 & 0xFF, alpha) << 8 |
                        AlphaUnpremultiplier.scaleByAlpha(argb32Color & 0xFF, alpha);
            else
                return argb32Color & 0xFFFFFF;
        }
    }
}
