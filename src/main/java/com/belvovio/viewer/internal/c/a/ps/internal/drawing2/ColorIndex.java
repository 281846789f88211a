/*
 * Maps an ARGB color to the position of a close palette entry through an eight-way tree keyed on
 * red, green and blue bits. Every entry is stored on each node along its path; a lookup follows
 * the same path as far as nodes exist, then scans that deepest node's entries by summed channel
 * difference, ignoring alpha.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.shared.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.shared.collections.generic.DictionaryEntry2;

import java.util.Iterator;

public class ColorIndex {
    private final ColorTree tree;

    /**
     * Rejecting null and empty input guarantees at least one candidate, so lookups never return
     * -1.
     */
    public ColorIndex(int[] entries) {
        if (entries == null)
            throw new ArgumentNullException("entries");
        if (entries.length == 0)
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");

        tree = new ColorTree();
        tree.addEntries(entries);
    }

    public int findNearestIndex(int argb) {
        return tree.findNearestIndex(argb);
    }

    private static class ColorTree {
        private final ColorTreeNode root;

        public ColorTree() {
            root = new ColorTreeNode();
        }

        /**
         * Keys are array positions, so duplicate colors stay distinct entries.
         */
        public void addEntries(int[] entries) {
            for (int index = 0; index < entries.length; index++) {
                root.add(entries[index], index, 0);
            }
        }

        public int findNearestIndex(int argb) {
            int red = (argb >> 16) & 0xFF;
            int green = (argb >> 8) & 0xFF;
            int blue = (argb & 0xFF);

            // Yields the deepest reached node's entries: the colors sharing the most leading bits
            // with the query in every channel, not necessarily the whole palette.
            Dictionary2<Integer, Integer> indices = root.search(argb, 0);
            // 768 exceeds the largest possible distance, 3 × 255 = 765, so the first candidate
            // always replaces it; on ties the earlier one stays.
            int minDistance = 256 * 3;
            int nearestIndex = -1;
            Iterator<DictionaryEntry2<Integer, Integer>> iterator = indices.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<Integer, Integer> entry = iterator.next();
                    int distance = MathUtils.abs(red - ((entry.getValue() >> 16) & 0xFF)) + MathUtils.abs(green - ((entry.getValue() >> 8) & 0xFF)) + MathUtils.abs(blue - (entry.getValue() & 0xFF));
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestIndex = entry.getKey();
                    }
                }
            } finally {
                // Disposes the iterator when it is disposable, even if the scan throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return nearestIndex;
        }

        private static class ColorTreeNode {
            /**
             * Indexed by depth, most significant bit first; -0x80 is the byte 0x80, read as 128
             * after the & 0xFF.
             */
            private static final byte[] BIT_MASKS = {-0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
            private final Dictionary2<Integer, Integer> entries; // Key - index, Value - color
            private final ColorTreeNode[] children;

            public ColorTreeNode() {
                entries = new Dictionary2<Integer, Integer>();
                children = new ColorTreeNode[8];
            }

            /**
             * Each node keeps every entry of its subtree; nodes at depth 8 are leaves whose
             * entries have identical RGB.
             */
            public void add(int argb, int index, int depth) {
                entries.addItem(index, argb);

                if (depth < 8) {
                    int childNodeIndex = childIndex(argb, depth);
                    if (children[childNodeIndex] == null)
                        children[childNodeIndex] = new ColorTreeNode();

                    children[childNodeIndex].add(argb, index, depth + 1);
                }
            }

            public Dictionary2<Integer, Integer> search(int argb, int depth) {
                Dictionary2<Integer, Integer> result = entries;
                if (depth < 8) {
                    int childNodeIndex = childIndex(argb, depth);
                    // Nodes are created only by add, which fills them at once, so whichever node
                    // the search stops at has entries.
                    if (children[childNodeIndex] != null)
                        result = children[childNodeIndex].search(argb, depth + 1);
                }

                return result;
            }

            // Combines the red, green and blue bits at the given bit position into a child index (0..7).
            private static int childIndex(int argb, int bitIndex) {
                // For 0x00A05010 at depth 0 (mask 0x80), red 0xA0 has the bit while green 0x50 and
                // blue 0x10 do not, giving 4; at depth 1 (mask 0x40) only green has it, giving 2.
                return (((argb >> 16) & (BIT_MASKS[bitIndex] & 0xFF)) == (BIT_MASKS[bitIndex] & 0xFF) ? 4 : 0) |
                        (((argb >> 8) & (BIT_MASKS[bitIndex] & 0xFF)) == (BIT_MASKS[bitIndex] & 0xFF) ? 2 : 0) |
                        (((argb) & (BIT_MASKS[bitIndex] & 0xFF)) == (BIT_MASKS[bitIndex] & 0xFF) ? 1 : 0);
            }
        }
    }
}
