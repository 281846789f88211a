/*
 * Maps a color to the index of a palette entry through an octree keyed on the RGB bits, most
 * significant bit first. The constructor inserts every entry into one ColorTree; findNearest
 * descends to the deepest node that shares the query's bit prefix and scans only that node's
 * entries by summed per-channel RGB distance. Alpha is ignored throughout.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.TypeUtils;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.buffers.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

import java.util.Iterator;

/**
 * Finds the nearest matches between colors using a search tree.
 */
public class NearestColorFinder {
    private final ColorTree tree;

    /**
     * Initializes new instance of the {@link NearestColorFinder} class.
     *
     * @param entries Color entries to match to.
     */
    public NearestColorFinder(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }
        // Rejecting an empty palette guarantees that the root and every node reached in a search
        // hold at least one entry, so findNearest returns a real index.
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }

        this.tree = new ColorTree();
        this.tree.addAll(entries);
    }

    /**
     * Finds nearest color entry to specified color.
     *
     * @param color Color to match.
     * @return Index of the nearest to specified color entry.
     */
    public int findNearest(int color) {
        return this.tree.findNearest(color);
    }

    /**
     * Represents the nearest color search tree.
     */
    private static class ColorTree {
        private final ColorTreeNode root = new ColorTreeNode();

        /**
         * Initializes new instance of the {@link ColorTree} class.
         */
        public ColorTree() {
        }

        public void addAll(int[] colors) {
            for (int i = 0; i < colors.length; ++i) {
                // The loop index becomes the entry number, so duplicate colors are kept as
                // separate entries under different keys.
                this.root.add(colors[i], i, 0);
            }
        }

        public int findNearest(int color) {
            final int colorR = (color >> 16) & 0xFF;
            final int colorG = (color >> 8) & 0xFF;
            final int colorB = color & 0xFF;

            // This returns the entries of the deepest node whose path matches the query's leading
            // R, G and B bits, not the whole palette.
            Dictionary2<Integer, Integer> items = this.root.findNodes(color, 0);

            // The start value exceeds the largest possible distance (3 * 255 = 765), so the first
            // entry always replaces it; the strict comparison keeps the earlier-iterated entry on
            // ties.
            int minDiff = 3 * 256;
            int rslt = -1;
            Iterator iterator = items.createIterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<Integer, Integer> item = (KeyValuePair2<Integer, Integer>) iterator.next();
                    int entryDiff = DoubleMath.abs(colorR - ((item.getValue() >> 16) & 0xFF))
                            + DoubleMath.abs(colorG - ((item.getValue() >> 8) & 0xFF))
                            + DoubleMath.abs(colorB - (item.getValue() & 0xFF));
                    if (entryDiff < minDiff) {
                        minDiff = entryDiff;
                        rslt = item.getKey();
                    }
                }
            } finally {
                // Release the iterator if it is disposable.
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // This stays -1 only if the node's dictionary was empty.
            return rslt;
        }

        private static class ColorTreeNode {
            /**
             * Maps entry index to its packed color for every entry whose path passes through this
             * node.
             */
            private final Dictionary2<Integer, Integer> nodes;
            /**
             * Child slot 0..7 packs one bit per channel: red gives 4, green 2, blue 1.
             */
            private final ColorTreeNode[] children = new ColorTreeNode[8];
            private static final byte[] MASKS = {(byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};

            public ColorTreeNode() {
                this.nodes = new Dictionary2<Integer, Integer>();
            }

            public void add(int color, int entryNum, int bitNum) {
                // Recording the entry before descending makes each ancestor hold a superset of its
                // children's entries, so the root holds all of them.
                this.nodes.insert(entryNum, color);
                // Eight levels consume all eight bits of each channel; leaves at depth 8 hold
                // exact RGB matches.
                if (bitNum < 8) {
                    int index = childIndex(color, bitNum);
                    if (this.children[index] == null) {
                        this.children[index] = new ColorTreeNode();
                    }

                    this.children[index].add(color, entryNum, bitNum + 1);
                }
            }

            public Dictionary2<Integer, Integer> findNodes(int color, int bitNum) {
                Dictionary2<Integer, Integer> rslt = this.nodes;
                if (bitNum < 8) {
                    int index = childIndex(color, bitNum);
                    // The descent stops at the first missing child, keeping the last node that
                    // still matched.
                    if (this.children[index] != null) {
                        rslt = this.children[index].findNodes(color, bitNum + 1);
                    }
                }

                return rslt;
            }

            private static int childIndex(int color, int bitNum) {
                // Example: color 0xFF8000 at bitNum 0 tests mask 0x80; red 0xFF sets it (4), green
                // 0x80 sets it (2), blue 0x00 does not, giving index 6.
                return (((color >> 16)
                        & (MASKS[bitNum] & 0xFF)) == (MASKS[bitNum] & 0xFF) ? 4 : 0)
                        | (((color >> 8)
                        & (MASKS[bitNum] & 0xFF)) == (MASKS[bitNum] & 0xFF) ? 2 : 0)
                        | (((color >> 0)
                        & (MASKS[bitNum] & 0xFF)) == (MASKS[bitNum] & 0xFF) ? 1 : 0);
            }
        }
    }
}
