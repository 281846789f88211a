/*
 * Maps ARGB colors to palette indices through a memoizing wrapper while passing every other query
 * straight to the wrapped PixelSource. The constructor picks the wrapper once, by the source's
 * count and by whether any of its values is not fully opaque. When such a value exists, the cache
 * is keyed by the full ARGB value. Otherwise the key drops the alpha byte, so colors that differ
 * only in alpha share one entry. Only getIndex goes through the wrapper; each wrapper throws on
 * every other PixelSource method.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.engine.core.runtime.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;

public final class ColorMatcher implements PixelSource {

    private final PixelSource source;
    private final PixelSource indexer;

    public ColorMatcher(PixelSource colorSource) {
        boolean hasMasked = false;
        int[] values = colorSource.getValues();
        for (int value : values) {
            // Arithmetic shift then mask extracts alpha regardless of sign, e.g. 0x80FF0000 gives
            // 0x80 = 128, which is not 255, so the scan stops and full-ARGB keys are used.
            if ((value >> 24 & 0xff) != 255) {
                hasMasked = true;
                break;
            }
        }

        // The count decides the width of the cached index: up to 256 indices fit an unsigned byte
        // (0..255), up to 65536 fit an unsigned short, and anything larger is stored as an int.
        if (colorSource.getCount() <= 256) {
            if (hasMasked) {
                this.indexer = CachedByteSource.create(colorSource);
            } else {
                this.indexer = new MaskedByteSource(colorSource);
            }
        } else if (colorSource.getCount() <= 65536) {
            if (hasMasked) {
                this.indexer = CachedShortSource.create(colorSource);
            } else {
                this.indexer = new MaskedShortSource(colorSource);
            }
        } else {
            if (hasMasked) {
                this.indexer = CachedIntSource.create(colorSource);
            } else {
                this.indexer = new MaskedIntSource(colorSource);
            }
        }

        // Every PixelSource method except getIndex delegates here, because the indexer wrappers
        // throw on those methods.
        this.source = colorSource;
    }

    @Override
    public final int getCount() {
        return this.source.getCount();
    }

    @Override
    public final int[] getValues() {
        return this.source.getValues();
    }

    @Override
    public final ArgbColor[] getSegments() {
        return this.source.getSegments();
    }

    @Override
    public final boolean isEnabled() {
        return this.source.isEnabled();
    }

    @Override
    public final int getIndex(int argb) {
        return this.indexer.getIndex(argb);
    }

    @Override
    public final int getOffset(int i) {
        return this.source.getOffset(i);
    }

    /**
     * Base for the index caches: all inherited PixelSource methods except getIndex throw, so
     * instances are usable only as the indexer field.
     */
    private abstract static class AbstractPixelSource implements PixelSource {

        protected final PixelSource source;

        protected AbstractPixelSource(PixelSource source) {
            this.source = source;
        }

        @Override
        public final int getCount() {
            throw new NotImplementedException2();
        }

        @Override
        public final int[] getValues() {
            throw new NotImplementedException2();
        }

        @Override
        public final ArgbColor[] getSegments() {
            throw new NotImplementedException2();
        }

        @Override
        public final boolean isEnabled() {
            throw new NotImplementedException2();
        }

        @Override
        public final int getOffset(int i) {
            throw new NotImplementedException2();
        }
    }

    private static class CachedByteSource extends AbstractPixelSource {

        private final Dictionary2<Integer, Byte> cache = new Dictionary2<Integer, Byte>();

        public CachedByteSource(PixelSource source) {
            super(source);
        }

        /**
         * If building the wrapper and its dictionary runs out of memory, the unwrapped source is
         * returned and answers getIndex directly without caching.
         */
        public static PixelSource create(PixelSource source) {
            try {
                return new CachedByteSource(source);
            } catch (OutOfMemoryError ignored) {
                return source;
            }
        }

        @Override
        public int getIndex(int argb) {
            int key = argb;
            Byte[] tempByteValueWrap = new Byte[]{(byte) 0};
            // tryGetValue writes a found value into the one-element array; the flag is true when
            // the key is absent, meaning the source must be asked.
            boolean cached = !cache.tryGetValue(key, tempByteValueWrap);
            byte value = tempByteValueWrap[0];
            if (cached) {
                value = (byte) source.getIndex(argb);
                cache.addItem(key, value);
            }
            // Masking undoes sign extension: index 200 is stored as (byte) -56 and comes back as
            // 200.
            return (int) value & 0xff;
        }
    }

    private static class CachedShortSource extends AbstractPixelSource {

        private Dictionary2<Integer, Short> cache = new Dictionary2<Integer, Short>();

        public CachedShortSource(PixelSource source) {
            super(source);
        }

        public static PixelSource create(PixelSource source) {
            try {
                return new CachedShortSource(source);
            } catch (OutOfMemoryError ignored) {
                return source;
            }
        }

        @Override
        public int getIndex(int argb) {
            int key = argb;
            Short[] tempShortValueWrap = new Short[]{(short) 0};
            boolean cached = !cache.tryGetValue(key, tempShortValueWrap);
            short value = tempShortValueWrap[0];
            if (cached) {
                value = (short) (source).getIndex(argb);
                cache.addItem(key, value);
            }
            // Same unsigned recovery for shorts: index 40000 is stored as (short) -25536 and
            // returned as 40000.
            return (int) value & 0xffff;
        }
    }

    private static class CachedIntSource extends AbstractPixelSource {

        private Dictionary2<Integer, Integer> cache = new Dictionary2<Integer, Integer>();

        private CachedIntSource(PixelSource source) {
            super(source);
        }

        public static PixelSource create(PixelSource source) {
            try {
                return new CachedIntSource(source);
            } catch (OutOfMemoryError ignored) {
                return source;
            }
        }

        @Override
        public int getIndex(int argb) {
            int key = argb;
            Integer[] tempIntValueWrap = new Integer[]{0};
            boolean cached = !cache.tryGetValue(key, tempIntValueWrap);
            int value = tempIntValueWrap[0];
            if (cached) {
                value = (int) source.getIndex(argb);
                cache.addItem(key, value);
            }
            // Int indices are stored and returned unchanged, so no masking is needed.
            return value;
        }

    }

    private static class MaskedByteSource extends AbstractPixelSource {

        private Dictionary2<Integer, Byte> cache = new Dictionary2<Integer, Byte>();

        public MaskedByteSource(PixelSource source) {
            super(source);
        }

        @Override
        public int getIndex(int argb) {
            // The key ignores alpha: 0x80FF0000 and 0xFFFF0000 both map to key 0x00FF0000. On a
            // miss the source still sees the full argb, so the first pixel seen for an RGB value
            // decides the index cached for every alpha.
            int key = argb & 0x00ffffff;
            Byte[] tempByteValueWrap = new Byte[]{(byte) 0};
            boolean cached = !cache.tryGetValue(key, tempByteValueWrap);
            byte value = tempByteValueWrap[0];
            if (cached) {
                value = (byte) source.getIndex(argb);
                cache.addItem(key, value);
            }
            return (int) value & 0xff;
        }
    }

    private static class MaskedShortSource extends AbstractPixelSource {

        private Dictionary2<Integer, Short> cache = new Dictionary2<Integer, Short>();

        public MaskedShortSource(PixelSource source) {
            super(source);
        }

        @Override
        public int getIndex(int pixel) {
            // Same alpha-free key as the byte variant; the index is kept as an unsigned 16-bit
            // value.
            int key = pixel & 0x00ffffff;
            Short[] tempShortValueWrap = new Short[]{(short) 0};
            boolean cached = !cache.tryGetValue(key, tempShortValueWrap);
            short value = tempShortValueWrap[0];
            if (cached) {
                value = (short) source.getIndex(pixel);
                cache.addItem(key, value);
            }
            return (int) value & 0xffff;
        }
    }

    private static class MaskedIntSource extends AbstractPixelSource {

        private Dictionary2<Integer, Integer> cache = new Dictionary2<Integer, Integer>();

        public MaskedIntSource(PixelSource source) {
            super(source);
        }

        @Override
        public int getIndex(int pixel) {
            // Alpha-free key with int-sized indices, returned without masking.
            int key = pixel & 0x00ffffff;
            Integer[] tempIntValueWrap = new Integer[]{0};
            boolean cached = !cache.tryGetValue(key, tempIntValueWrap);
            int value = tempIntValueWrap[0];
            if (cached) {
                value = (int) source.getIndex(pixel);
                cache.addItem(key, value);
            }
            return value;
        }
    }
}
