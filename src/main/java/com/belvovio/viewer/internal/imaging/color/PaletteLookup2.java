/*
 * Maps an ARGB color to the index of a close entry in a fixed palette. The constructor inserts
 * every palette color into a tree eight levels deep, where one bit each of red, green and blue,
 * most significant first, picks the child at each level, and every node on the path records the
 * color under its palette index. A query descends by the same bits as far as matching children
 * exist, then measures distance only against the colors stored at the deepest node it reached.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;

import java.util.Iterator;

class PaletteLookup2 {
    private final ColorTree tree;

    /**
     * Rejects a null or empty palette; the non-empty rule is what guarantees nearestIndex a
     * candidate.
     */
    public PaletteLookup2(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException2("entries");
        }
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        }
        this.tree = new ColorTree();
        this.tree.insertAll(entries);
    }

    public final int getNearestIndex(int argb) {
        return this.tree.nearestIndex(argb);
    }

    private static class ColorTree {
        private final ColorTreeNode root = new ColorTreeNode();

        /**
         * Entry i is stored under palette index i, so duplicate colors are kept as separate
         * indices.
         */
        public final void insertAll(int[] colors) {
            for (int i = 0; i < colors.length; i++) {
                this.root.insert(colors[i], i, 0);
            }
        }

        // Returns the palette index with the smallest summed RGB distance among the colors sharing the deepest tree node.
        public final int nearestIndex(int target) {
            // Alpha bits are ignored; only red, green and blue take part in the distance.
            int targetR = (target >> 16) & 0xFF;
            int targetG = (target >> 8) & 0xFF;
            int targetB = target & 0xFF;

            Dictionary2<Integer, Integer> candidates = root.lookup(target, 0);
            // The largest possible sum is 3 × 255 = 765, so the first candidate always beats 1024.
            // Every node holds at least one entry, so bestIndex never stays -1.
            int bestDistance = 1024;
            int bestIndex = -1;

            Iterator<KeyValuePair2<Integer, Integer>> it = candidates.createEnumerator();
            try {
                while (it.hasNext()) {
                    KeyValuePair2<Integer, Integer> entry = it.next();
                    int paletteColor = entry.getValue();
                    int dr = DoubleMath.abs(targetR - ((paletteColor >> 16) & 0xFF));
                    int dg = DoubleMath.abs(targetG - ((paletteColor >> 8) & 0xFF));
                    int db = DoubleMath.abs(targetB - (paletteColor & 0xFF));
                    int distance = dr + dg + db;
                    // The strict comparison keeps the first candidate the iterator yields when
                    // distances are equal.
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestIndex = entry.getKey();
                    }
                }
            } finally {
                // If the iterator is a Task, run2 is called even when the loop throws.
                if (CharFactory.isInstance(it, Task.class)) {
                    ((Task) it).run2();
                }
            }

            return bestIndex;
        }

        private static class ColorTreeNode {
            private static final byte[] BIT_MASKS =
                    {(byte) 0x80, (byte) 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};

            /**
             * Every palette index and color whose path passes through this node; the root holds
             * the whole palette.
             */
            private final Dictionary2<Integer, Integer> entries;
            /**
             * Eight slots, one for each combination of the red, green and blue bits at this level.
             */
            private final ColorTreeNode[] children;

            public ColorTreeNode() {
                this.children = new ColorTreeNode[8];
                this.entries = new Dictionary2<>();
            }

            public final void insert(int color, int index, int bitPosition) {
                entries.insert(index, color);
                // Recursion stops at bitPosition 8: that node keeps entries but never gets
                // children, so counting the root there are nine node levels.
                if (bitPosition < 8) {
                    int node = bitIndex(color, bitPosition);
                    if (children[node] == null) {
                        children[node] = new ColorTreeNode();
                    }
                    children[node].insert(color, index, bitPosition + 1);
                }
            }

            public final Dictionary2<Integer, Integer> lookup(int color, int bitPosition) {
                Dictionary2<Integer, Integer> result = entries;
                if (bitPosition < 8) {
                    int node = bitIndex(color, bitPosition);
                    // A missing child means no palette color shares the next bit triple, so the
                    // current node's entries are the result.
                    if (children[node] != null) {
                        result = children[node].lookup(color, bitPosition + 1);
                    }
                }
                return result;
            }

            // Child slot from the given bit of red (4), green (2) and blue (1).
            private static int bitIndex(int color, int bitPosition) {
                // Example: for 0xFF8000 at bitPosition 0 (mask 0x80), the red and green bits are
                // set, giving 4|2 = 6. At bitPosition 1 (mask 0x40), only the red bit is set,
                // giving 4.
                return (
                        (((((color >> 16) & (BIT_MASKS[bitPosition] & 0xFF)) == (BIT_MASKS[bitPosition] & 0xFF)) ? 4 : 0))
                                | (((((color >> 8) & (BIT_MASKS[bitPosition] & 0xFF)) == (BIT_MASKS[bitPosition] & 0xFF)) ? 2 : 0))
                                | ((((color & (BIT_MASKS[bitPosition] & 0xFF)) == (BIT_MASKS[bitPosition] & 0xFF)) ? 1 : 0))
                );
            }
        }
    }
}
