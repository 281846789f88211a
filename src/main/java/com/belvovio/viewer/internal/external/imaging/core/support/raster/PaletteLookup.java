/*
 * Maps an ARGB color to the index of a close palette entry using an eight-level octree over the
 * red, green and blue bits. The constructor rejects null or empty input and builds the tree once.
 * findNearest then descends along the bits of the query color to the deepest existing node and
 * compares the query only against the entries stored there. Alpha is ignored both when building
 * and when searching.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.external.imaging.core.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class PaletteLookup {
    private final Octree tree;

    public PaletteLookup(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException2("entries");
        }
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        }
        tree = new Octree();
        tree.build(entries);
    }

    public int findNearest(int argb) {
        return tree.findNearest(argb);
    }

    private static class Octree {
        private final OctreeNode root = new OctreeNode();

        public Octree() {
            super();
        }

        /**
         * Each entry is added with its array position as key, so duplicate colors keep separate
         * keys.
         */
        public void build(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                final int entry = entries[i];
                root.add(entry, i, 0);
            }
        }

        public int findNearest(int argb) {
            int r = argb >> 16 & 255;
            int g = argb >> 8 & 255;
            int b = argb & 255;
            // Manhattan distance over three channels is at most 765, so starting at 768 lets the
            // first candidate always win.
            int minDistance = 768;
            int colorIndex = -1;
            Iterator iterator = root.collect(argb, 0).iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                    int distance = MathOps.abs(r - (((Integer) entry.getValue()).intValue() >> 16 & 255))
                            + MathOps.abs(g - (((Integer) entry.getValue()).intValue() >> 8 & 255))
                            + MathOps.abs(b - (((Integer) entry.getValue()).intValue() & 255));
                    // Strict less-than keeps the first of equally distant candidates in the order
                    // the iterator yields them.
                    if (distance < minDistance) {
                        minDistance = distance;
                        colorIndex = ((Integer) entry.getKey()).intValue();
                    }
                }
            } finally {
                if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // A node exists only after an entry passed through it, and the root holds all entries,
            // so the candidate set is never empty and -1 is not returned.
            return colorIndex;
        }

        private static class OctreeNode {
            private final Dictionary2<Integer, Integer> colors;
            private final OctreeNode[] children = new OctreeNode[8];
            private static final byte[] BIT_MASKS = new byte[]{-128, 64, 32, 16, 8, 4, 2, 1};

            public OctreeNode() {
                super();
                colors = new Dictionary2<>();
            }

            public void add(int newColor, int colorIndex, int level) {
                // Every node on the path records the entry, so the root holds all entries and each
                // node holds those sharing its bit prefix.
                colors.addItem(colorIndex, newColor);
                // Recursion stops after the level 7 split, so nodes at level 8 are leaves with no
                // children.
                if (level < 8) {
                    final int index = childIndex(newColor, level);
                    if (children[index] == null) {
                        children[index] = new OctreeNode();
                    }
                    children[index].add(newColor, colorIndex, level + 1);
                }
            }

            public Dictionary2<Integer, Integer> collect(int searchedColor, int level) {
                Dictionary2<Integer, Integer> result = colors;
                if (level < 8) {
                    final int index = childIndex(searchedColor, level);
                    // Stops at the first missing child and returns the entries that share the
                    // longest high-bit prefix with the searched color.
                    if (children[index] != null) {
                        result = children[index].collect(searchedColor, level + 1);
                    }
                }
                return result;
            }

            /**
             * At level L the mask picks bit 7 - L of each channel, and & 255 turns the byte -128
             * into 128; red adds 4, green 2, blue 1, so 0xFF80C040 gives 4 + 2 = 6 at level 0 and
             * 2 + 1 = 3 at level 1.
             */
            private static int childIndex(int argb, int level) {
                return ((argb >> 16 & (BIT_MASKS[level] & 255)) == (BIT_MASKS[level] & 255) ? 4 : 0)
                        | ((argb >> 8 & (BIT_MASKS[level] & 255)) == (BIT_MASKS[level] & 255) ? 2 : 0)
                        | ((argb & (BIT_MASKS[level] & 255)) == (BIT_MASKS[level] & 255) ? 1 : 0);
            }
        }
    }
}
