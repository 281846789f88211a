/*
 * Records per-glyph spacing sparsely: each Builder.add call appends one flag byte, and adds x, y
 * and advance only when non-zero and the entry only when non-null, each to its own list. build
 * copies the lists into arrays, so a reader must walk the flags in order and step into an array
 * only when its bit is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class GlyphSpacing {


    
    /**
     * These arrays are not indexed by glyph: add(null, 2, 0, 3) then add(null, 0, 5, 0) gives
     * flags {5, 2}, xOffsets {2}, yOffsets {5} and advances {3}.
     */
    private float[] xOffsets;
    private float[] yOffsets;
    private float[] advances;
    private SpacingEntry[] entries;
    private byte[] flags;

    /**
     * Leaves every array null; only build fills them.
     */
    public GlyphSpacing() {
    }

    private GlyphSpacing(Builder builder) {
        xOffsets = toFloatArray(builder.getXValues());
        yOffsets = toFloatArray(builder.getYValues());
        advances = toFloatArray(builder.getAdvanceValues());
        entries = builder.getSpacingEntries().toArray(new SpacingEntry[0]);
        flags = toByteArray(builder.getFlagValues());
    }

    /**
     * Unboxes through SystemArray.copy into a newly allocated array, so later float adds to the
     * builder do not change it; an empty list gives an empty array.
     */
    private float[] toFloatArray(ItemList<Float> values) {
        int size = values.size();
        float[] result = new float[size];
        SystemArray.copy(SystemArray.wrap(values.toArray(new Float[size])), SystemArray.wrap(result), size);
        return result;
    }

    private byte[] toByteArray(ItemList<Byte> values) {
        int size = values.size();
        byte[] result = new byte[size];
        SystemArray.copy(SystemArray.wrap(values.toArray(new Byte[size])), SystemArray.wrap(result), size);
        return result;
    }

    /**
     * Both fields start at 1, and nothing shown changes them.
     */
    public static class SpacingEntry {
        private int length = 1;
        private int startIndex = 1;
    }

    public static class Builder {
        private ItemList<Float> xValues = new ItemList<Float>();
        private ItemList<Float> yValues = new ItemList<Float>();
        private ItemList<Float> advanceValues = new ItemList<Float>();
        private ItemList<SpacingEntry> spacingEntries = new ItemList<SpacingEntry>();
        private ItemList<Byte> flagValues = new ItemList<Byte>();

        public final ItemList<SpacingEntry> getSpacingEntries() {
            return spacingEntries;
        }

        public final ItemList<Float> getXValues() {
            return xValues;
        }

        public final ItemList<Float> getYValues() {
            return yValues;
        }

        public final ItemList<Float> getAdvanceValues() {
            return advanceValues;
        }

        public final ItemList<Byte> getFlagValues() {
            return flagValues;
        }

        public final void addXOffset(float offset) {
            // Still appends a flag byte, which is 0 when offset is 0.
            add(null, offset, 0, 0);
        }

        public final void add(SpacingEntry entry, float x, float y, float advance) {
            byte flagData = 0;

            // x, y and advance are each kept only when non-zero; otherwise the bit stays clear.
            if (x != 0) {
                xValues.addItem((x));
                // Flag bits: 1 for x, 2 for y, 4 for advance, 8 for an entry.
                flagData |= 0b00000001;
            }

            if (y != 0) {
                yValues.addItem((y));
                flagData |= 0b00000010;
            }

            if (advance != 0) {
                advanceValues.addItem((advance));
                flagData |= 0b00000100;
            }

            if (entry != null) {
                spacingEntries.addItem(entry);
                flagData |= 0b00001000;
            }

            flagValues.addItem(flagData);
        }

        public final GlyphSpacing build() {
            return new GlyphSpacing(this);
        }
    }
}
