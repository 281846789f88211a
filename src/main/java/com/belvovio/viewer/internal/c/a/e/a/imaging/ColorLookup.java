package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.bundled.graphics.engine.drawing.reflection.TypeHelper;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections4.MapEntry;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.ArgumentOutOfRangeException2;

import java.util.Iterator;

/**
 * The color lookup.
 */
public class ColorLookup {
    /**
     * Color tree.
     */
    private final ColorTree tree;

    /**
     * Initializes a new instance of the {@link ColorLookup} class.
     *
     * @param entries The palette entries.
     */
    public ColorLookup(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException2("entries");
        }
        // Rejecting an empty palette guarantees the root node holds at least one color, so
        // findNearest never returns -1.
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        }

        this.tree = new ColorTree();
        this.tree.addEntries(entries);
    }

    /**
     * Finds the nearest color in this palette.
     *
     * @param color The color value.
     * @return The index of the color.
     */
    public int findNearest(int color) {
        return this.tree.findNearest(color);
    }

    /**
     * Defines a color tree for fast nearest search.
     */
    private static class ColorTree {
        private final ColorTreeNode root = new ColorTreeNode();

        /**
         * Initializes a new instance of the {@link ColorTree} class.
         */
        public ColorTree() {

        }

        /**
         * Adds the specified entries to the tree.
         *
         * @param entries The entries.
         */
        public void addEntries(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                // Every entry is inserted at the root first, so the root holds the full palette as
                // the fallback candidate set.
                root.insert(entries[i], i, 0);
            }
        }

        /**
         * Finds the nearest.
         *
         * @param color The color.
         */
        public int findNearest(int color) {
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;

            // Only entries in the deepest node on the color's path are compared. The answer is
            // nearest within that node, not necessarily across the whole palette.
            Dictionary candidates = root.collectCandidates(color, 0);

            // Larger than any possible sum of channel differences
            int distance = 768;
            int result = -1;

            Iterator iterator = candidates.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();

                    // The distance is the sum of absolute RGB differences, ignoring alpha.
                    // Example: 0x102030 against 0x0F2232 gives 1 + 2 + 2 = 5. The maximum is 765.
                    int diff = MathUtils.abs(r - ( ((Integer) entry.getValue() >> 16) & 0xff))
                            + MathUtils.abs(g - (((Integer) entry.getValue() >> 8) & 0xff))
                            + MathUtils.abs(b - (((Integer) entry.getValue()) & 0xff));
                    // A strict comparison keeps the first candidate at equal distance, so
                    // dictionary iteration order decides ties.
                    if (diff < distance) {
                        distance = diff;
                        result = (Integer) entry.getKey();
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return result;
        }

        /**
         * The color tree node definition.
         */
        private static class ColorTreeNode {
            /**
             * Bit masks, one per tree level, from the most significant bit down.
             */
            private static final byte[] masks = new byte[]{(byte) (1 << 7), (byte) (1 << 6), (byte) (1 << 5),
                    (byte) (1 << 4), (byte) (1 << 3), (byte) (1 << 2), (byte) (1 << 1), (byte) (1 << 0),};

            /**
             * Color value to index mapping.
             */
            private final Dictionary<Integer, Integer> colors;
            /**
             * RGB order.
             */
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            /**
             * Initializes a new instance of the {@link ColorTreeNode} class.
             */
            public ColorTreeNode() {
                this.colors = new Dictionary<Integer, Integer>();
            }

            /**
             * Inserts the color.
             *
             * @param color The color.
             * @param index The index.
             * @param depth The depth.
             */
            public void insert(int color, int index, int depth) {
                // Keys are palette indexes and values are colors. Equal colors at different
                // indexes are both kept.
                this.colors.addItem(index, color);

                // Depths 0 through 7 each consume one bit per channel. Nodes at depth 8 hold only
                // entries with identical RGB and have no children.
                if (depth < masks.length) {
                    int position = octantIndex(color, depth);

                    // Make child, if needed
                    if (children[position] == null) {
                        children[position] = new ColorTreeNode();
                    }

                    // Pass to child
                    children[position].insert(color, index, depth + 1);
                }
            }

            /**
             * Collects the candidates.
             *
             * @param color The color.
             * @param depth The depth.
             */
            public Dictionary<Integer, Integer> collectCandidates(int color, int depth) {
                // If no child exists on the color's path, this node's colors become the
                // candidates.
                Dictionary result = this.colors;

                if (depth < masks.length) {
                    int position = octantIndex(color, depth);
                    if (children[position] != null) {
                        result = children[position].collectCandidates(color, depth + 1);
                    }
                }

                return result;
            }

            /**
             * Gets the octant index.
             *
             * @param color The color.
             * @param level The octant level.
             */
            private static int octantIndex(int color, int level) {
                // Red sets bit 4, green bit 2, blue bit 1 for the channel bit at this level.
                // Example: level 0, color 0xFF8000 gives 4 | 2 = 6. The & 0xff turns the signed
                // byte 0x80 back into 128.
                return (((color >> 16) & (masks[level] & 0xff)) == (masks[level] & 0xff) ? 4 : 0)
                        | (((color >> 8) & (masks[level] & 0xff)) == (masks[level] & 0xff) ? 2 : 0)
                        | (((color) & (masks[level] & 0xff)) == (masks[level] & 0xff) ? 1 : 0);
            }
        }
    }
}
