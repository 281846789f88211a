package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.ColorPalette2;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches color match results to optimize lookup operations.
 */
public final class CachedColorMap implements ColorPalette2 {
    private final ColorPalette2 source;
    private final LookupCache cache;

    /**
     * Initializes new instance of the {@code CachedColorMap} class.
     *
     * @param source Source palette to cache for.
     */
    public CachedColorMap(ColorPalette2 source) {
        // Up to 256 entries uses a HashMap of seen samples. Up to 65536 uses short-valued arrays.
        // Larger palettes use int-valued arrays.
        if (source.getSize() <= (1 << 8)) {
            this.cache = new MapCache(source);
        } else if (source.getSize() <= (1 << 16)) {
            this.cache = new ShortCache(source);
        } else {
            this.cache = new IntCache(source);
        }

        this.source = source;
    }

    /**
     * Gets the size of palette.
     *
     * @return palette size.
     */
    public int getSize() {
        return this.source.getSize();
    }

    /**
     * Gets underlying color map.
     *
     * @return color map.
     */
    public int[] getColorMap() {
        return this.source.getColorMap();
    }

    /**
     * Gets the index of best match for specified color, using cached results.
     *
     * @return The index of best match.
     */
    public int lookup(int sample) {
        return this.cache.lookup(sample);
    }

    /**
     * Gets the closest color in specified color map.
     *
     * @param sample Color to match.
     * @return Closest color as reported by the source palette.
     */
    public int getClosestColor(int sample) {
        return this.source.getClosestColor(sample);
    }

    private static class IntCache extends LookupCache {
        /**
         * Both arrays are allocated up front: 16,777,216 ints (64 MiB) plus 16 MiB of flags,
         * whatever the number of samples seen. ShortCache needs 32 MiB plus 16 MiB.
         */
        private final int[] intValues = new int[1 << 24];
        private final byte[] intFlags = new byte[1 << 24];

        public IntCache(ColorPalette2 source) {
            super(source);
        }

        @Override
        public int lookup(int sample) {
            // Only the low 24 bits index the arrays, so samples that differ only in the top byte
            // share one slot.
            int index = sample & 0xffffff;
            int value;

            if (CharFactory.castByte(this.intFlags[index], 0x06) > 0) {
                value = this.intValues[index];
            } else {
                value = this.source.lookup(sample);
                this.intFlags[index] = 1;
                this.intValues[index] = value;
            }

            return value;
        }
    }

    private static class ShortCache extends LookupCache {
        private final short[] shortValues = new short[1 << 24];
        private final byte[] shortFlags = new byte[1 << 24];

        public ShortCache(ColorPalette2 source) {
            super(source);
        }

        @Override
        public int lookup(int sample) {
            int index = sample & 0xffffff;
            short value;

            if (CharFactory.castByte(this.shortFlags[index], 0x06) > 0) {
                value = this.shortValues[index];
            } else {
                value = CharFactory.castToShort(this.source.lookup(sample), 0x09);
                this.shortFlags[index] = 1;
                this.shortValues[index] = value;
            }

            return value & 0xffff;
        }
    }
    
    private static class MapCache extends LookupCache {
        private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        public MapCache(ColorPalette2 source) {
            super(source);
        }

        @Override
        public int lookup(int sample) {
            // Keyed by the full 32-bit sample. Entries are never evicted, so the map grows with
            // every distinct sample.
            Integer result = this.map.get(sample);

            if (result == null) {
                result = this.source.lookup(sample);
                this.map.put(sample, result);
            }

            return result;
        }
    }
    
    /**
     * Holds the palette that misses fall through to. Each subclass adds its own storage.
     */
    private static abstract class LookupCache {
        protected final ColorPalette2 source;

        protected LookupCache(ColorPalette2 source) {
            this.source = source;
        }

        public abstract int lookup(int sample);
    }
}
