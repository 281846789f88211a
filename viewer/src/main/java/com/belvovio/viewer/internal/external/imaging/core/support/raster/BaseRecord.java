/*
 * Wraps a palette and caches its forward lookup from a colour to an index, choosing the cache by
 * palette size; size, entries, alpha and reverse lookup pass straight to the wrapped table. Up to
 * 256 entries uses a HashMap keyed by the full colour, up to 65536 a short table, and anything
 * larger an int table. Both tables are indexed by the low 24 bits of the colour, so colours that
 * differ only in the top 8 bits share one cached index, whichever of them is looked up first.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import java.util.HashMap;
import java.util.Map;

public final class BaseRecord implements PixelTable {

    private final PixelTable source;
    private final Lookup strategy;

    public BaseRecord(PixelTable source) {
        // The table strategies allocate 2^24 entries up front plus a flag byte per entry: about 48
        // MiB for ShortLookup and 80 MiB for IntLookup.
        if (source.getSize() <= 256) {
            strategy = new MapLookup(source);
        } else if (source.getSize() <= 65536) {
            strategy = new ShortLookup(source);
        } else {
            strategy = new IntLookup(source);
        }
        this.source = source;
    }

    @Override
    public int getSize() {
        return source.getSize();
    }

    @Override
    public int[] getPalette() {
        return source.getPalette();
    }

    @Override
    public boolean hasAlpha() {
        return source.hasAlpha();
    }

    @Override
    public int lookup(int color) {
        return this.strategy.lookup(color);
    }

    @Override
    public int reverseLookup(int index) {
        return this.source.reverseLookup(index);
    }

    private static class MapLookup extends Lookup {
        private final Map<Integer, Integer> cache = new HashMap<>();

        public MapLookup(PixelTable source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {
            // The map gains an entry for each distinct colour looked up, not for each palette
            // entry.
            Integer index = cache.get(pixel);
            if (index == null) {
                index = this.source.lookup(pixel);
                cache.put(pixel, index);
            }
            return index;
        }
    }

    private static class ShortLookup extends Lookup {
        private final short[] shortValues = new short[16777216]; // 2^24
        private final byte[] filled = new byte[16777216];

        public ShortLookup(PixelTable source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {
            short result;
            int index = pixel & 0x00FF_FFFF;
            // A separate nonzero flag marks a filled slot, so a cached index of 0 is told apart
            // from an empty slot.
            if ((filled[index] & 0xFF) > 0) {
                result = shortValues[index];
            } else {
                // The index is narrowed to a short; one above 32767 is stored negative and the
                // mask on return restores it, e.g. 40000 is stored as -25536 and returned as
                // 40000.
                result = (short) this.source.lookup(pixel);
                filled[index] = 1;
                shortValues[index] = result;
            }
            // palette indices are unsigned 16-bit values
            return result & 0xFFFF;
        }
    }

    private static class IntLookup extends Lookup {
        private final int[] intValues = new int[16777216]; // 2^24
        private final byte[] filled = new byte[16777216];

        public IntLookup(PixelTable source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {
            int result;
            int index = pixel & 0x00FF_FFFF;
            if ((filled[index] & 0xFF) > 0) {
                result = intValues[index];
            } else {
                result = this.source.lookup(pixel);
                filled[index] = 1;
                intValues[index] = result;
            }
            return result;
        }
    }

    private static abstract class Lookup {
        protected final PixelTable source;

        protected Lookup(PixelTable source) {
            this.source = source;
        }

        public abstract int lookup(int pixel);
    }

}
