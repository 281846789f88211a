/*
 * Wraps a palette so that nearest-color lookups are memoized in a map, while every other query
 * goes straight to the wrapped palette. The constructor scans the ARGB entries once. If any entry
 * has alpha below 255, it picks a wrapper keyed on the full ARGB value; otherwise it picks one
 * keyed on the color composited over black. The width of the stored index follows the entry count:
 * up to 256, up to 65536, or more. Each inner class extends PaletteBase, which throws for
 * everything except the int nearest-index lookup, so the chosen cache object is only ever asked
 * for that one thing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.maps.ByteIntMap;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.maps.IntIntMap;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.maps.ShortIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

public final class CachedPalette implements ColorPalette4 {
    /**
     * Source palette; it answers every query except nearest-index lookups.
     */
    private final ColorPalette4 palette;
    /**
     * Memoizing lookup chosen in the constructor; for a transparent palette it may be the source
     * palette itself when the wrapper could not be allocated.
     */
    private final ColorPalette4 cachedPalette;

    public CachedPalette(ColorPalette4 palette) {
        // Check if any color has non-opaque alpha
        boolean hasTransparentColor = false;
        int[] entries = palette.getArgb32Entries();
        for (int c : entries) {
            // An entry counts as transparent when its top byte is not 0xFF, e.g. 0x80FF0000; one
            // such entry is enough, so the scan stops there.
            if ((c & 0xFF000000) != 0xFF000000) {
                hasTransparentColor = true;
                break;
            }
        }
        // The count boundaries match the value widths of the maps: up to 256 indices fit a byte
        // read back unsigned, and up to 65536 fit a short.
        if (palette.getEntriesCount() <= 256) {
            if (hasTransparentColor) {
                // With translucent entries the cache must tell alpha values apart, so the key is
                // the raw ARGB value.
                this.cachedPalette = BytePaletteWrapper.createOrFallback(palette);
            } else {
                // All entries are opaque, so lookups are cached under the color composited over
                // black, and inputs that composite to the same RGB share one cached index.
                this.cachedPalette = new SmallBytePalette(palette);
            }
        } else if (palette.getEntriesCount() <= 65536) {
            if (hasTransparentColor) {
                this.cachedPalette = ShortPaletteWrapper.createOrFallback(palette);
            } else {
                this.cachedPalette = new SmallShortPalette(palette);
            }
        } else {
            if (hasTransparentColor) {
                this.cachedPalette = IntPaletteWrapper.createOrFallback(palette);
            } else {
                this.cachedPalette = new SmallIntPalette(palette);
            }
        }

        this.palette = palette;
    }

    @Override
    public int getEntriesCount() {
        return this.palette.getEntriesCount();
    }

    @Override
    public int[] getArgb32Entries() {
        return this.palette.getArgb32Entries();
    }

    @Override
    public Color2[] getEntries() {
        return this.palette.getEntries();
    }

    @Override
    public boolean isCompactPalette() {
        return this.palette.isCompactPalette();
    }

    /**
     * Both int overloads go through the cache object; for a fallback palette this is simply an
     * uncached lookup.
     */
    @Override
    public int getNearestColorIndex(int color) {
        return this.cachedPalette.getNearestColorIndex(color);
    }

    public int getNearestColorIndexCached(int color) {
        return this.cachedPalette.getNearestColorIndex(color);
    }

    /**
     * Converts to a packed ARGB int so that Color2 queries reuse the same cache.
     */
    @Override
    public int getNearestColorIndex(Color2 color) {
        return getNearestColorIndex(color.toArgb());
    }

    @Override
    public int getArgb32Color(int index) {
        return this.palette.getArgb32Color(index);
    }

    @Override
    public Color2 getColor(int index) {
        return this.palette.getColor(index);
    }

    private static class BytePaletteWrapper extends PaletteBase {

        private final ByteIntMap cache;

        public BytePaletteWrapper(ColorPalette4 palette) {
            super(palette);
            this.cache = new ByteIntMap();
        }

        /**
         * Returns the uncached source palette when allocating the wrapper or its map raises
         * OutOfMemoryError, so construction still succeeds with slower lookups.
         */
        public static ColorPalette4 createOrFallback(ColorPalette4 palette) {
            try {
                return new BytePaletteWrapper(palette);
            } catch (OutOfMemoryError ex) {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int rgb) {
            // The one-element array is the out slot for tryGetValue; it is filled by the map on a
            // hit and by the palette lookup on a miss.
            byte[] arr = new byte[1];

            if (!this.cache.tryGetValue(rgb, arr)) {
                arr[0] = (byte) this.palette.getNearestColorIndex(rgb);
                this.cache.put(rgb, arr[0]);
            }

            // The index is stored as a signed byte, and masking restores it, e.g. index 200 is
            // kept as -56 and returned as 200.
            return (arr[0] & 255);
        }
    }

    private static class ShortPaletteWrapper extends PaletteBase {

        private final ShortIntMap cache;

        public ShortPaletteWrapper(ColorPalette4 palette) {
            super(palette);
            this.cache = new ShortIntMap();
        }

        public static ColorPalette4 createOrFallback(ColorPalette4 palette) {
            try {
                return new ShortPaletteWrapper(palette);
            } catch (OutOfMemoryError ex) {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int rgb) {
            short[] arr = new short[1];

            if (!this.cache.tryGetValue(rgb, arr)) {
                arr[0] = (short) this.palette.getNearestColorIndex(rgb);
                this.cache.put(rgb, arr[0]);
            }

            // The mask reverses the short cast, e.g. index 40000 is stored as -25536 and returned
            // as 40000.
            return arr[0] & 0xFFFF;
        }
    }

    private static class IntPaletteWrapper extends PaletteBase {

        private final IntIntMap cache;

        private IntPaletteWrapper(ColorPalette4 palette) {
            super(palette);
            this.cache = new IntIntMap();
        }

        public static ColorPalette4 createOrFallback(ColorPalette4 palette) {
            try {
                return new IntPaletteWrapper(palette);
            } catch (OutOfMemoryError ex) {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int rgb) {
            int[] arr = new int[1];

            if (!this.cache.tryGetValue(rgb, arr)) {
                arr[0] = this.palette.getNearestColorIndex(rgb);
                this.cache.put(rgb, arr[0]);
            }

            return arr[0];
        }
    }

    private static class SmallBytePalette extends PaletteBase {
        private final IntIntMap cache;

        public SmallBytePalette(ColorPalette4 palette) {
            super(palette);
            this.cache = new IntIntMap(16);
        }

        @Override
        public int getNearestColorIndex(int color) {
            // On a miss the underlying palette still receives the original color, and its answer
            // is then reused for every later color that produces the same key.
            int key = compositeOverBlack(color);

            int index;
            int[] arr = {0};

            if (!this.cache.tryGetValue(key, arr)) {
                // Masked to 0..255 before caching, so the map holds plain non-negative indices.
                index = this.palette.getNearestColorIndex(color) & 255;
                this.cache.put(key, index);
            } else {
                index = arr[0];
            }

            return index;
        }
    }

    private static class SmallShortPalette extends PaletteBase {
        private final ShortIntMap cache;

        public SmallShortPalette(ColorPalette4 palette) {
            super(palette);
            this.cache = new ShortIntMap();
        }

        @Override
        public int getNearestColorIndex(int color) {
            int key = compositeOverBlack(color);
            short[] arr = {0};
            boolean notFound = !this.cache.tryGetValue(key, arr);
            short index = arr[0];
            if (notFound) {
                index = (short) this.palette.getNearestColorIndex(color);
                this.cache.put(key, index);
            }
            // The same unsigned recovery as in ShortPaletteWrapper, since the cached value is a
            // short.
            return index & 0xFFFF;
        }
    }

    private static class SmallIntPalette extends PaletteBase {
        private final IntIntMap cache;

        public SmallIntPalette(ColorPalette4 palette) {
            super(palette);
            this.cache = new IntIntMap();
        }

        @Override
        public int getNearestColorIndex(int color) {
            int key = compositeOverBlack(color);
            int[] arr = {0};
            boolean notFound = !this.cache.tryGetValue(key, arr);
            int index = arr[0];
            if (notFound) {
                index = this.palette.getNearestColorIndex(color);
                this.cache.put(key, index);
            }

            return index;
        }
    }

    /**
     * Base for the cache objects. It holds the source palette and rejects every query except
     * getNearestColorIndex(int) with NotImplementedException, including the Color2 overload, which
     * is why CachedPalette converts Color2 to int before delegating.
     */
    private abstract static class PaletteBase implements ColorPalette4 {
        protected final ColorPalette4 palette;

        protected PaletteBase(ColorPalette4 palette) {
            this.palette = palette;
        }

        @Override
        public abstract int getNearestColorIndex(int color);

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

        /**
         * Turns an ARGB color into an alpha-free RGB key. Full alpha just drops the top byte, e.g.
         * 0xFF112233 becomes 0x112233. Partial alpha combines each channel with alpha through
         * ColorMath.premultiply before repacking.
         */
        protected static int compositeOverBlack(int color) {
            int a = color >> 24 & 0xff; // Alpha
            // All fully transparent colors share key 0, whatever their RGB bits.
            if (a == 0)
                return 0;
            if (a < 0xff) {
                int r = color >> 16 & 0xff; // Red
                int g = color >> 8 & 0xff; // Green
                int b = color & 0xff;
                r = ColorMath.premultiply(r, a);
                g = ColorMath.premultiply(g, a);
                b = ColorMath.premultiply(b, a);
                return (r << 16) | (g << 8) | b;
            } else {
                return color & 0x00ffffff;
            }
        }
    }
}
