/*
 * Wraps an image source so that repeated palette-index lookups through getRowOffset are answered
 * from a per-instance dictionary instead of asking the source again. The constructor picks one of
 * six private caches, or the source itself when a wrap call falls back. The choice depends on the
 * source's sample count and on whether any palette entry is not fully opaque. Every other member
 * reads straight from the source. Cache entries are never removed, so each distinct key stays
 * stored for the life of the wrapper.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.drawing8.Color;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.ImageSource;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.exceptions.NotSupportedException2;

/**
 * PaletteSource alternative that minimizes access to the slower palette indexing modes.
 */
public final class CachedPalette implements ImageSource {
    /**
     * Backs every member except getRowOffset.
     */
    private final ImageSource source;
    /**
     * Either a cache around source or, when a wrap call ran out of memory, source itself.
     */
    private final ImageSource converter;

    public CachedPalette(ImageSource source) {
        boolean hasTransparency = false;
        // Any entry whose top byte (alpha) is below 255 counts as transparency, and the loop stops
        // at the first one; e.g. 0x80FF0000 has alpha 128 and sets the flag, while 0xFFFF0000 does
        // not.
        for (int color : source.getPalette()) {
            if ((color >> 24 & 255) != 255) {
                hasTransparency = true;
                break;
            }
        }
        // Sample counts up to 256 get byte storage, up to 65536 short storage, and larger counts
        // int storage; e.g. 300 samples fall into the short branch.
        if (source.getSampleCount() <= 256) {
            if (hasTransparency) {
                // With transparency the key is the full 32-bit value, so values that differ only
                // in their top byte are cached apart.
                this.converter = ByteCache.wrap(source);
            } else {
                // Opaque palettes use the masked key; these caches are built directly, without the
                // out-of-memory fallback that wrap gives.
                this.converter = new MaskedByteCache(source);
            }
        } else if (source.getSampleCount() <= 65536) {
            if (hasTransparency) {
                this.converter = ShortCache.wrap(source);
            } else {
                this.converter = new MaskedShortCache(source);
            }
        } else {
            if (hasTransparency) {
                this.converter = IntCache.wrap(source);
            } else {
                this.converter = new MaskedIntCache(source);
            }
        }
        this.source = source;
    }

    @Override
    public final int getSampleCount() {
        return this.source.getSampleCount();
    }

    @Override
    public final int[] getPalette() {
        return this.source.getPalette();
    }

    @Override
    public final Color[] getEntries() {
        return this.source.getEntries();
    }

    @Override
    public final boolean hasAlpha() {
        return this.source.hasAlpha();
    }

    @Override
    public final int getRowOffset(int row) {
        // The value comes from the cache when this key was seen before, otherwise from the source,
        // and is then stored.
        return this.converter.getRowOffset(row);
    }

    @Override
    public final int getRowLength(int row) {
        return this.source.getRowLength(row);
    }

    // caches by the RGB part only, the alpha channel is ignored in the key
    private static class MaskedByteCache extends DelegatingPalette {
        private final Dictionary2<Integer, Byte> cache;

        public MaskedByteCache(ImageSource source) {
            super(source);
            this.cache = new Dictionary2<Integer, Byte>();
        }

        @Override
        public int getRowOffset(int row) {
            // Only the low 24 bits form the key, so 0xFF123456 and 0x00123456 share one entry and
            // the second call gets the first call's value.
            final int searchVal = row & 0xFFFFFF;
            Byte[] valueRef = new Byte[]{0};
            // On a hit the dictionary fills valueRef; on a miss the placeholder 0 is replaced
            // below.
            final boolean cannotGet = !this.cache.tryGetValue(searchVal, valueRef);
            Byte value = valueRef[0];
            if (cannotGet) {
                // The source's result is narrowed to a byte before storing, so only 0..255 survive
                // unchanged.
                value = (byte) inner.getRowOffset(row);
                this.cache.addItem(searchVal, value);
            }
            // Reading the byte back as unsigned restores values above 127; e.g. 200 is stored as
            // -56 and returned as 200.
            return value.byteValue() & 0xFF;
        }
    }

    /**
     * Byte-sized cache keyed on the full value, used when the palette has transparency.
     */
    private static class ByteCache extends DelegatingPalette {
        private final Dictionary2<Integer, Byte> cache;

        public ByteCache(ImageSource source) {
            super(source);
            this.cache = new Dictionary2<Integer, Byte>();
        }

        /**
         * Returns the cache, or source itself if building the cache throws OutOfMemoryError;
         * lookups then go uncached with the same results.
         */
        public static ImageSource wrap(ImageSource source) {
            ImageSource writer;
            try {
                writer = new ByteCache(source);
            } catch (OutOfMemoryError e) {
                writer = source;
            }
            return writer;
        }

        @Override
        public int getRowOffset(int row) {
            final int searchVal = row;
            Byte[] valueRef = new Byte[]{0};
            final boolean cannotGet = !this.cache.tryGetValue(searchVal, valueRef);
            Byte value = valueRef[0];
            if (cannotGet) {
                value = (byte) inner.getRowOffset(row);
                this.cache.addItem(searchVal, value);
            }
            return value.byteValue() & 0xFF;
        }
    }

    /**
     * Same masked lookup as MaskedByteCache, storing shorts for sources with up to 65536 samples.
     */
    private static class MaskedShortCache extends DelegatingPalette {
        private final Dictionary2<Integer, Short> cache;

        public MaskedShortCache(ImageSource source) {
            super(source);
            this.cache = new Dictionary2<Integer, Short>();
        }

        @Override
        public int getRowOffset(int row) {
            final int searchVal = row & 0xFFFFFF;
            Short[] valueRef = new Short[]{0};
            final boolean cannotGet = !this.cache.tryGetValue(searchVal, valueRef);
            Short value = valueRef[0];
            if (cannotGet) {
                // Narrowed to a short, so only 0..65535 come back unchanged; the mask on return
                // turns a stored -1 back into 65535.
                value = (short) inner.getRowOffset(row);
                this.cache.addItem(searchVal, value);
            }
            return value & 0xFFFF;
        }
    }

    /**
     * Short-sized cache keyed on the full value, with the same wrap fallback as ByteCache.
     */
    private static class ShortCache extends DelegatingPalette {
        private final Dictionary2<Integer, Short> cache;

        public ShortCache(ImageSource source) {
            super(source);
            this.cache = new Dictionary2<Integer, Short>();
        }

        public static ImageSource wrap(ImageSource readerWriter) {
            ImageSource writer;
            try {
                writer = new ShortCache(readerWriter);
            } catch (OutOfMemoryError e) {
                writer = readerWriter;
            }
            return writer;
        }

        @Override
        public int getRowOffset(int row) {
            final int searchVal = row;
            Short[] valueRef = new Short[]{0};
            final boolean cannotGet = !this.cache.tryGetValue(searchVal, valueRef);
            Short value = valueRef[0];
            if (cannotGet) {
                value = (short) inner.getRowOffset(row);
                this.cache.addItem(searchVal, value);
            }
            return value & 0xFFFF;
        }
    }

    /**
     * Int-sized masked cache; values are stored without narrowing, so any int from the source
     * comes back as is.
     */
    private static class MaskedIntCache extends DelegatingPalette {
        private final Dictionary2<Integer, Integer> cache;

        public MaskedIntCache(ImageSource source) {
            super(source);
            this.cache = new Dictionary2<Integer, Integer>();
        }

        @Override
        public int getRowOffset(int row) {
            final int searchVal = row & 0xFFFFFF;
            Integer[] valueRef = new Integer[]{0};
            final boolean cannotGet = !this.cache.tryGetValue(searchVal, valueRef);
            Integer value = valueRef[0];
            if (cannotGet) {
                value = inner.getRowOffset(row);
                this.cache.addItem(searchVal, value);
            }
            return value;
        }
    }

    /**
     * Int-sized cache keyed on the full value; its private constructor leaves wrap as the only way
     * to build one.
     */
    private static class IntCache extends DelegatingPalette {
        private final Dictionary2<Integer, Integer> cache;

        private IntCache(ImageSource source) {
            super(source);
            this.cache = new Dictionary2<Integer, Integer>();
        }

        public static ImageSource wrap(ImageSource readerWriter) {
            ImageSource writer;
            try {
                writer = new IntCache(readerWriter);
            } catch (OutOfMemoryError e) {
                writer = readerWriter;
            }
            return writer;
        }

        @Override
        public int getRowOffset(int row) {
            final int searchVal = row;
            Integer[] valueRef = new Integer[]{0};
            final boolean cannotGet = !this.cache.tryGetValue(searchVal, valueRef);
            Integer value = valueRef[0];
            if (cannotGet) {
                value = inner.getRowOffset(row);
                this.cache.addItem(searchVal, value);
            }
            return value;
        }
    }

    /**
     * Holds the wrapped source for the caches and makes every member but getRowOffset final and
     * throwing NotSupportedException2, so a cache can serve only index lookups.
     */
    private static abstract class DelegatingPalette implements ImageSource {
        protected final ImageSource inner;

        protected DelegatingPalette(ImageSource source) {
            this.inner = source;
        }

        @Override
        public final int getSampleCount() {
            throw new NotSupportedException2();
        }

        @Override
        public final int[] getPalette() {
            throw new NotSupportedException2();
        }

        @Override
        public final Color[] getEntries() {
            throw new NotSupportedException2();
        }

        @Override
        public final boolean hasAlpha() {
            throw new NotSupportedException2();
        }

        @Override
        public final int getRowLength(int row) {
            throw new NotSupportedException2();
        }
    }
}
