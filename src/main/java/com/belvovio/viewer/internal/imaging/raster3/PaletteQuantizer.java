/*
 * Maps a colour to the index of a close palette entry using a tree that splits on one bit each of
 * red, green and blue per level, most significant bit first. Each node keeps every entry whose
 * path passes through it, keyed by palette index. A search follows the query's path as deep as
 * nodes exist and scans that node's entries for the smallest summed RGB difference. Alpha plays no
 * part.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class PaletteQuantizer {
    private final NearestColorTree nearestTree;

    /**
     * Initializes a new instance of the <code>PaletteQuantizer</code> class.
     *
     * @param entries The entries of the palette to quantize against
     * @throws ArgumentNullException2       When <code>entries</code> is null.
     * @throws ArgumentOutOfRangeException2 When <code>entries</code> is empty.
     */
    public PaletteQuantizer(int[] entries) {
        if (entries == null) throw new ArgumentNullException2("entries");
        if (entries.length == 0)
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        // The empty check above guarantees the root holds at least one entry, so search never
        // returns -1.
        nearestTree = new NearestColorTree();
        nearestTree.insertAll(entries);
    }

    /**
     * Finds the index of the closest color in the palette assigned to the finder.
     *
     * @param color Expected color
     * @return Palette index for the closest matching color
     */
    public final int findNearest(int color) {
        return nearestTree.search(color);
    }

    private static class NearestColorTree {
        private final ColorTreeNode root;

        public NearestColorTree() {
            root = new ColorTreeNode();
        }

        public final void insertAll(int[] entries) {
            // Entries are keyed by array position, so duplicate colours stay as separate indices.
            for (int i = 0; i < entries.length; i++)
                root.insert(entries[i], i, 0);
        }

        public final int search(int color) {
            int r = color >> 16 & 255;
            int g = color >> 8 & 255;
            int b = color & 255;
            // Entries of the deepest node on the colour's path; the best match among them may not
            // be the nearest in the whole palette.
            Dictionary2<Integer, Integer> bucket = root.lookup(color, 0);
            // Starts above the largest possible distance, 765 (3 × 255), so the first entry
            // scanned always sets idx.
            int diff = 256 * 4;
            int idx = -1;
            {
                final Iterator<KeyValuePair2<Integer, Integer>> iterator = bucket.iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2<Integer, Integer> entry = iterator.next();
                        // Manhattan distance over RGB; e.g. 0x102030 against 0x000000 gives 16 +
                        // 32 + 48 = 96.
                        int nDiff = MathUtils.abs(r - (entry.getValue() >> 16 & 255))
                                + MathUtils.abs(g - (entry.getValue() >> 8 & 255))
                                + MathUtils.abs(b - (entry.getValue() & 255));
                        // Strict less-than keeps the first entry reached when distances tie.
                        if (nDiff < diff) {
                            diff = nDiff;
                            idx = entry.getKey();
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
            return idx;
        }

        private static class ColorTreeNode {
            // masks are read as unsigned bytes
            private static final byte[] bitMasks = new byte[]{(byte) 128, (byte) 64, (byte) 32, (byte) 16, (byte) 8, (byte) 4, (byte) 2, (byte) 1};
            private final Dictionary2<Integer, Integer> entries;
            private final ColorTreeNode[] children;

            public ColorTreeNode() {
                this.children = new ColorTreeNode[8];
                this.entries = new Dictionary2<Integer, Integer>();
            }

            /**
             * Stores the entry here and in one node per level down to depth 8, creating children
             * on the way, so each entry sits in nine nodes.
             */
            public final void insert(int color, int index, int bit) {
                this.entries.addItem(index, color);
                if (bit >= 8) return;
                final int childTreePos = childIndex(color, bit);
                if (this.children[childTreePos] == null) this.children[childTreePos] = new ColorTreeNode();
                this.children[childTreePos].insert(color, index, bit + 1);
            }

            public final Dictionary2<Integer, Integer> lookup(int color, int bit) {
                Dictionary2<Integer, Integer> childResult = this.entries;
                if (bit < 8) {
                    final int childTreePos = childIndex(color, bit);
                    if (this.children[childTreePos] != null)
                        childResult = this.children[childTreePos].lookup(color, bit + 1);
                }
                return childResult;
            }

            /**
             * Builds a 0..7 slot from one bit per channel, with red giving 4, green 2 and blue 1.
             * For 0xFF8040, bit 0 (mask 128) gives 6 and bit 1 (mask 64) gives 5.
             */
            private static int childIndex(int originalIndex, int bit) {
                int index = 0;
                index |= (originalIndex >> 16 & (bitMasks[bit] & 255)) == (bitMasks[bit] & 255) ? 4 : 0;
                index |= (originalIndex >> 8 & (bitMasks[bit] & 255)) == (bitMasks[bit] & 255) ? 2 : 0;
                index |= (originalIndex & (bitMasks[bit] & 255)) == (bitMasks[bit] & 255) ? 1 : 0;
                return index;
            }
        }
    }
}
