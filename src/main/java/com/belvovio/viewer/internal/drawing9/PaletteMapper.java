package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.common.api.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.common.api.system.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import java.util.Iterator;

/**
 * Provides mapping of arbitrary RGB to the nearest palette entry.
 */
public class PaletteMapper {

    /**
     * A tree with eight levels, one per bit of each color channel from the top bit down.
     */
    private final ColorTree tree;

    /**
     * Class constructor
     *
     * @param entries Palette entries - a set of 32-bit ARGB values (alpha is ignored).
     */
    public PaletteMapper(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }

        // With at least one entry every tree node holds an entry, so findNearest never sees an
        // empty set.
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }

        tree = new ColorTree();
        tree.addEntries(entries);
    }

    /**
     * Gets the nearest palette entry.
     *
     * @param value Arbitrary 32-bit RGB color.
     * @return Index of the nearest palette entry.
     */
    public int findNearest(int value) {
        return tree.findClosest(value);
    }

    /**
     * Provides the color tree structure for faster color palette lookups.
     */
    private static class ColorTree {

        private final ColorTreeNode root;

        public ColorTree() {
            this.root = new ColorTreeNode();
        }

        /**
         * Adds palette entries to the color tree.
         *
         * @param entries The list of 32-bit ARGB entries. Alpha is ignored.
         */
        public void addEntries(int[] entries) {
            int index = 0;
            while (index < entries.length) {
                // The array index is the key, so duplicate colors keep separate indices.
                this.root.insert(entries[index], index, 0);
                index++;
            }
        }

        /**
         * Gets the index of closest color in the tree to the specified value.
         *
         * @param value An unknown 32bit color.
         * @return The index of the closest palette entry.
         */
        public int findClosest(int value) {
            // Alpha is ignored.
            int targetRed = (value >> 16) & 0xff;
            int targetGreen = (value >> 8) & 0xff;
            int targetBlue = value & 0xff;
            // Only entries in the deepest node matching the color's bit prefix are compared, not
            // the whole palette.
            Dictionary<Integer, Integer> leaf = this.root.lookup(value, 0);
            Iterator<KeyValuePair<Integer, Integer>> enumerator = null;
            // 768 exceeds the largest possible distance of 3 * 255 = 765, so the first entry
            // always replaces it.
            int minDelta = 256 * 3;
            int minIndex = -1;

            enumerator = leaf.entryIterator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair<Integer, Integer> item = enumerator.next();
                    // Sum of channel differences. Example: target (10, 20, 30) against (12, 15,
                    // 30) gives 2 + 5 + 0 = 7.
                    int delta =
                            MathUtils.absInt(targetRed - ((item.getValue() >> 16) & 0xff)) +
                                    MathUtils.absInt(targetGreen - ((item.getValue() >> 8) & 0xff)) +
                                    MathUtils.absInt(targetBlue - (item.getValue() & 0xff));
                    // Strictly less keeps the first entry met on ties.
                    if (delta < minDelta) {
                        minIndex = item.getKey();
                        minDelta = delta;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            return minIndex;
        }

        /**
         * Represents an intermediate color tree node (aggregates color entries). Most leafs are nodes without
         * childish subtrees (the paletted color is stored in intermediate node).
         */
        private static class ColorTreeNode {

            /**
             * Level 0 tests the most significant bit of each channel.
             */
            private static final byte[] bitMasks = new byte[]{ (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
            private final Dictionary<Integer, Integer> entries;
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            /**
             * Constructor. Initializes entries collection.
             */
            public ColorTreeNode() {
                this.entries = new Dictionary<Integer, Integer>();
            }

            /**
             * Adds a color and its index to the tree.
             * @param value 32-bit ARGB value (alpha is ignored).
             * @param index The index of palette entry.
             * @param pass The level in tree tree - 0-8 initially.
             */
            public void insert(int value, int index, int pass) {
                // Every node on the path stores the entry, so each node holds all entries below it
                // and the root holds the whole palette.
                this.entries.addItem(index, value);
                // Eight bits per channel give eight levels; nodes at level 8 have no children.
                if (pass < 8) {
                    int idx = childIndex(value, pass);
                    if (this.children[idx] == null) {
                        this.children[idx] = new ColorTreeNode();
                    }

                    this.children[idx].insert(value, index, pass + 1);
                }
            }

            /**
             * Finds an entry collection suitable for color lookup.
             * @param color 32bit ARGB color.
             * @param level Level in tree (0 initially).
             * @return A list of color entries for closed lookups.
             */
            public Dictionary<Integer, Integer> lookup(int color, int level) {
                Dictionary<Integer, Integer> result;
                result = this.entries;
                // Descent stops at the first missing child, and that node's entries become the
                // candidates.
                if (level < 8) {
                    int idx = childIndex(color, level);
                    if (this.children[idx] != null) {
                        result = this.children[idx].lookup(color, level + 1);
                    }
                }

                return result;
            }

            /**
             * Calculates the color bitmask for the given reference.
             * @param argb Reference color.
             * @param pos Position in tree.
             * @return Prepared bitmask index.
             */
            private static int childIndex(int argb, int pos) {
                // Red sets 4, green 2 and blue 1. Example: color 0xFF8000 at level 0 gives 4 | 2 =
                // 6.
                int idx = ((argb >> 16) & (bitMasks[pos] & 0xff)) == (bitMasks[pos] & 0xff) ? 4 : 0;
                idx |= ((argb >> 8) & (bitMasks[pos] & 0xff)) == (bitMasks[pos] & 0xff) ? 2 : 0;
                idx |= (argb & (bitMasks[pos] & 0xff)) == (bitMasks[pos] & 0xff) ? 1 : 0;
                return idx;
            }
        }
    }
}
