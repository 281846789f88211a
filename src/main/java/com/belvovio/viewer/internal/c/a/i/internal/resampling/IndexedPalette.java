/*
 * Wraps a palette so that nearest-color lookups go through an indexer chosen by entry count and
 * alpha, while the other Palette methods delegate to the wrapped palette. The constructor picks a
 * byte, short or int indexer. If any entry is not fully opaque, the indexer caches results keyed
 * by the exact ARGB value. Otherwise it forwards directly (up to 256 entries) or caches by the
 * color with its alpha flattened. Cached indexers fall back to the plain source palette if
 * creating them runs out of memory.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.collections.hashing.ByteIndexCache;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.collections.hashing.ShortIndexCache;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;

public final class IndexedPalette implements Palette {

    /**
     * Taken from the indexer when it is an IndexerBase, otherwise a wrapper around the indexer's
     * own lookup.
     */
    public IndexMapper indexMapper;
    private final Palette source;
    private final Palette indexer;

    public IndexedPalette(Palette source) {

        // Any entry that is not fully opaque selects a caching indexer
        boolean hasColorInPalette = false;
        for (int color : source.getArgb32Entries()) {
            if ((color & 0xFF000000) != 0xFF000000) {
                hasColorInPalette = true;
                break;
            }
        }

        // Entry count sets the index width. For example, 200 fully opaque entries give a
        // ByteDirectIndexer, while 300 entries with one translucent entry give a
        // ShortCachedIndexer.
        if (source.getEntriesCount() <= 256) {
            if (hasColorInPalette) {
                indexer = ByteCachedIndexer.create(source);
            } else {
                indexer = new ByteDirectIndexer(source);
            }
        } else if (source.getEntriesCount() <= 65536) {
            if (hasColorInPalette) {
                indexer = ShortCachedIndexer.create(source);
            } else {
                indexer = new ShortMemoIndexer(source);
            }
        } else {
            if (hasColorInPalette) {
                indexer = IntCachedIndexer.create(source);
            } else {
                indexer = new IntMemoIndexer(source);
            }
        }

        // A cached create call that hit OutOfMemoryError returns the palette passed in, and in
        // that case this branch builds a mapper that calls that palette's lookup.
        if (indexer instanceof IndexerBase) {
            // The IndexerBase mapper calls the source palette, or its ColorPalette2 lookup,
            // directly, so it does not use the indexer's cache.
            indexMapper = ((IndexerBase) indexer).indexMapper;
        } else {
            indexMapper = new IndexMapper() {
                @Override
                public int map(int argb) {
                    return indexer.getNearestColorIndex(argb);
                }
            };
        }

        this.source = source;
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
        return indexer.getNearestColorIndex(argb32Color);
    }

    public int nearestIndex(int argb32Color) {
        return indexer.getNearestColorIndex(argb32Color);
    }

    @Override
    public int getNearestColorIndex(Color2 c) {
        // Converting to ARGB first sends Color2 lookups through the same indexer, and its cache,
        // as ARGB lookups.
        return getNearestColorIndex(c.toArgb());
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
     * Memoizes the source's nearest index for each exact ARGB value, storing it as a byte; this
     * indexer is only chosen for palettes of at most 256 entries, so every index fits.
     */
    private static class ByteCachedIndexer extends IndexerBase {

        private final ByteIndexCache colorCache = new ByteIndexCache();

        public ByteCachedIndexer(Palette source) {
            super(source);
        }

        /**
         * If allocating the indexer or its cache throws OutOfMemoryError, the uncached source
         * palette is returned and used as the indexer.
         */
        public static Palette create(Palette source) {
            try {
                return new ByteCachedIndexer(source);
            } catch (java.lang.OutOfMemoryError ignored) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int argb) {
            // The one-element array is the out slot that tryGetValue fills on a hit.
            byte[] index = {0x00};
            boolean isNew = !colorCache.tryGetValue(argb, index);
            if (isNew) {
                index[0] = (byte) source.getNearestColorIndex(argb);
                colorCache.set(argb, index[0]);
            }
            // Masking undoes sign extension, so index 200, stored as byte -56, is returned as 200.
            return index[0] & 0xFF;
        }
    }

    private static class ShortCachedIndexer extends IndexerBase {

        private final ShortIndexCache indexCache = new ShortIndexCache();

        public ShortCachedIndexer(Palette source) {
            super(source);
        }

        public static Palette create(Palette source) {
            try {
                return new ShortCachedIndexer(source);
            } catch (java.lang.OutOfMemoryError ignored) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int argb) {
            short[] index = {0x0000};
            boolean isNew = !indexCache.tryGetValue(argb, index);
            if (isNew) {
                index[0] = (short) source.getNearestColorIndex(argb);
                indexCache.set(argb, index[0]);
            }
            // Same scheme with 16-bit storage for up to 65536 entries; a stored short of -1 comes
            // back as 65535.
            return index[0] & 0xFFFF;
        }
    }

    /**
     * Used above 65536 entries, where the index is kept as a full int with no narrowing.
     */
    private static class IntCachedIndexer extends IndexerBase {

        private final IntIntDictionary intCache = new IntIntDictionary();

        private IntCachedIndexer(Palette source) {
            super(source);
        }

        public static Palette create(Palette source) {
            try {
                return new IntCachedIndexer(source);
            } catch (java.lang.OutOfMemoryError ignored) {
                return source;
            }
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int[] index = {0};
            boolean isNew = !intCache.tryGetValue(argb, index);
            if (isNew) {
                index[0] = source.getNearestColorIndex(argb);
                intCache.set(argb, index[0]);
            }
            return index[0];
        }
    }

    /**
     * Chosen only for palettes of at most 256 fully opaque entries; each call goes to the source
     * with no cache.
     */
    private static class ByteDirectIndexer extends IndexerBase {

        public ByteDirectIndexer(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int argb) {
            // The byte cast followed by the mask keeps only the low 8 bits of the source's index.
            return (byte) source.getNearestColorIndex(argb) & 0xFF;
        }
    }

    /**
     * Caches by the alpha-flattened color, so inputs that flatten to the same RGB share one entry.
     * The source is queried with the original ARGB, so the first input seen for a key decides the
     * index that every later input with that key receives.
     */
    private static class ShortMemoIndexer extends IndexerBase {

        private final ShortIndexCache indexCache = new ShortIndexCache();
        /**
         * This out buffer is kept in a field and reused by every call on this instance.
         */
        private final short[] lastIndex = {0x0000};

        public ShortMemoIndexer(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int flatColor = flattenAlpha(argb);
            lastIndex[0] = 0x0000;
            boolean isNew = !indexCache.tryGetValue(flatColor, lastIndex);
            short index = lastIndex[0];
            if (isNew) {
                index = (short) source.getNearestColorIndex(argb);
                indexCache.set(flatColor, index);
            }
            return index & 0xFFFF;
        }
    }

    /**
     * Same keying as ShortMemoIndexer, but for palettes above 65536 entries, storing the full int
     * index.
     */
    private static class IntMemoIndexer extends IndexerBase {
        private final IntIntDictionary indexCache = new IntIntDictionary();
        private final int[] lastIndex = {0};

        public IntMemoIndexer(Palette source) {
            super(source);
        }

        @Override
        public int getNearestColorIndex(int argb) {
            int flatColor = flattenAlpha(argb);
            lastIndex[0] = 0;
            boolean isNew = !indexCache.tryGetValue(flatColor, lastIndex);
            int index = lastIndex[0];
            if (isNew) {
                index = source.getNearestColorIndex(argb);
                indexCache.set(flatColor, index);
            }
            return index;
        }
    }

    /**
     * Common base for the indexers: it holds the source palette and a mapper, and implements only
     * nearest-index lookup by ARGB. Every other Palette method throws NotImplementedException,
     * which is why IndexedPalette answers those from its own source.
     */
    private static abstract class IndexerBase implements Palette {

        public IndexMapper indexMapper;
        protected final Palette source;

        protected IndexerBase(Palette source) {
            this.source = source;

            // A ColorPalette2 source supplies its own lookup as the mapper; any other source gets
            // a mapper that calls its getNearestColorIndex.
            if (source instanceof ColorPalette2) {
                ColorPalette2 cp2 = (ColorPalette2) source;
                this.indexMapper = cp2.lookup;
                return;
            }

            this.indexMapper = new IndexMapper() {
                @Override
                public int map(int argb) {
                    return source.getNearestColorIndex(argb);
                }
            };
        }

        @Override
        public abstract int getNearestColorIndex(int argb);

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
         * Reduces ARGB to a 24-bit RGB key with a zero alpha byte. Translucent colors have each
         * channel rescaled with the alpha by UnpremultiplyProcessor.scaleChannel, and opaque
         * colors simply drop the alpha byte.
         */
        protected static int flattenAlpha(int argb) {

            int alpha = (argb >> 24) & 0xFF;
            // Any color with alpha 0, such as 0x00FFFFFF, yields key 0, so all fully transparent
            // inputs share one cache entry.
            if (alpha == 0x00) {
                return 0x00000000;
            }

            if (alpha < 0xFF) {
                // Unpremultiply color
                int red = UnpremultiplyProcessor.scaleChannel((argb >> 16) & 0xFF, alpha);
                int green = UnpremultiplyProcessor.scaleChannel((argb >> 8) & 0xFF, alpha);
                int blue = UnpremultiplyProcessor.scaleChannel(argb & 0xFF, alpha);
                return red << 16 | green << 8 | blue;
            }

            // For example, 0xFF336699 becomes 0x00336699.
            return argb & 0x00FFFFFF;
        }
    }
}
