/*
 * Maps an ARGB color to the index of a nearby palette entry through a bit-prefix tree built over
 * the palette. The constructor checks the palette, picks an alpha-aware or an RGB-only lookup
 * depending on whether any entry is not fully opaque, and builds its tree once; findClosest only
 * queries it afterwards. Each tree node keeps every entry whose channels share that node's
 * high-bit path, and a query descends as far as its own bits lead and then compares only the
 * entries stored at that node by summed channel distance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.ext.imaging.core.common.collections.CellType;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.IntList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

import java.util.Iterator;

/**
 Helper class that provides indexing routines for palettes.
 */
public class PaletteIndexer {
    // Private part
    private final PaletteLookup _strategy;

    /**
     * build is called once with the whole palette before any findClosest, and findClosest returns
     * an index into that palette.
     */
    private interface PaletteLookup {
        void build(int[] entries);

        int findClosest(int entry);
    }

    /**
     Creates a helper object.
     @param entries Palette entries.
     */
    public PaletteIndexer(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException2("entries");
        }

        // A non-empty palette means the tree root holds at least one entry, so every query has a
        // candidate to return.
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        }

        // Check if palette has transparent or semi-transparent entries
        boolean alphaBlending = false;
        for (int entry : entries) {
            // An entry counts as opaque only when its top byte is 0xFF; e.g. 0x80FFFFFF has alpha
            // 128 and selects the alpha-aware lookup.
            if ((entry & 0xFF000000) != 0xFF000000) {
                alphaBlending = true;
                break;
            }
        }

        // Use different lookups for different tasks
        this._strategy = (alphaBlending ? new AlphaPaletteLookup() : new RgbPaletteLookup());
        this._strategy.build(entries);
    }

    /**
     Finds the closest ARGB entry in the palette.
     @param color ARGB color.
     @return Index of the closest palette entry.
     */
    public int findClosest(int color) {
        return this._strategy.findClosest(color);
    }

    private static class AlphaPaletteLookup implements PaletteLookup {
        // Private part
        private final AlphaTreeNode _tree;

        /**
         * A sixteen-way node: each level splits on one bit of alpha, red, green and blue at once,
         * and every node on an entry's path records that entry, so the root holds the whole
         * palette.
         */
        private static class AlphaTreeNode {
            // Private part
            private static final byte[] _maskTable = {-128, 64, 32, 16, 8, 4, 2, 1};
            private final CellType _entries;
            private final AlphaTreeNode[] _children;

            // Public part
            public AlphaTreeNode() {
                this._children = new AlphaTreeNode[16];
                this._entries = new CellType();
            }

            /**
             * Records the entry under its palette index at this node and recurses until depth 8,
             * where all eight bits of every channel are used, so nine nodes on each path hold the
             * entry.
             */
            public final void insert(int entry, int index, int depth) {
                this._entries.add(index, entry);
                if (depth < 8) {
                    int child = childIndex(entry, depth);
                    if (this._children[child] == null) {
                        this._children[child] = new AlphaTreeNode();
                    }

                    this._children[child].insert(entry, index, depth + 1);
                }

            }

            /**
             * Follows the query's bits down while a matching child exists and returns the entries
             * of the deepest node reached, which are the palette entries sharing the longest
             * high-bit prefix with the query in every channel; if no child matches, that is the
             * whole palette from the root.
             */
            public final CellType findEntries(int entry, int depth) {
                CellType entries = this._entries;
                if (depth < 8) {
                    int child = childIndex(entry, depth);
                    if (this._children[child] != null) {
                        entries = this._children[child].findEntries(entry, depth + 1);
                    }
                }

                return entries;
            }

            /**
             * Builds a four-bit child index from the bit at this depth of A (8), R (4), G (2) and
             * B (1); e.g. 0xFF800000 gives 12 at depth 0 and 8 at depth 1.
             */
            private static int childIndex(int entry, int depth) {
                return ((entry >> 24 & _maskTable[depth] & 255) == (_maskTable[depth] & 255) ? 8 : 0) | ((entry >> 16 & _maskTable[depth] & 255) == (_maskTable[depth] & 255) ? 4 : 0) | ((entry >> 8 & _maskTable[depth] & 255) == (_maskTable[depth] & 255) ? 2 : 0) | ((entry & _maskTable[depth] & 255) == (_maskTable[depth] & 255) ? 1 : 0);
            }
        }

        public AlphaPaletteLookup() {
            this._tree = new AlphaTreeNode();
        }

        @Override
        public final void build(int[] entries) {
            // Inserting in array order makes each stored key the entry's index in the original
            // palette.
            for (int i = 0; i < entries.length; ++i) {
                this._tree.insert(entries[i], i, 0);
            }

        }

        @Override
        public final int findClosest(int entry) {
            int alpha = entry >> 24 & 255;
            int r = entry >> 16 & 255;
            int g = entry >> 8 & 255;
            int b = entry & 255;
            CellType candidates = this._tree.findEntries(entry, 0);
            // A fully transparent query returns the first candidate that is also fully
            // transparent, ignoring its color; if there is none it falls through to the color
            // search.
            if (alpha == 0) {
                Iterator transparentIt = candidates.iterator();

                CellType.BasicAllocator e;
                while (transparentIt.hasNext()) {
                    e = (CellType.BasicAllocator) transparentIt.next();
                    if ((e.getValue() >> 24 & 255) == 0) {
                        return e.getKey();
                    }
                }
            }

            // 1024 is above the largest possible distance of 3 x 255 = 765, so the first candidate
            // always sets minItem.
            int minDiff = 1024;
            int minItem = -1;
            // Collects every index tied at the current minimum; a strictly smaller distance clears
            // the list and starts it again.
            IntList items = new IntList(candidates.getCount());
            Iterator candidateIt = candidates.iterator();

            while (candidateIt.hasNext()) {
                CellType.BasicAllocator e = (CellType.BasicAllocator) candidateIt.next();
                int diff = MathOps.abs(r - (e.getValue() >> 16 & 255)) + MathOps.abs(g - (e.getValue() >> 8 & 255)) + MathOps.abs(b - (e.getValue() & 255));
                if (diff < minDiff) {
                    minDiff = diff;
                    minItem = e.getKey();
                    items.clear();
                    items.add(e.getKey());
                } else if (diff == minDiff) {
                    items.add(e.getKey());
                }
            }

            int countItems = items.getCount();
            // Ties on RGB distance are broken by the smallest alpha difference, with the first in
            // list order winning on equal alpha; e.g. two entries with the same RGB and alphas 255
            // and 128 yield the second for a query alpha of 128.
            if (countItems > 1) {
                int minAlphaDiff = 1024;

                for (int i = 0; i < countItems; ++i) {
                    int index = items.getItem(i);
                    int alphaDiff = MathOps.abs(alpha - (candidates.get(index) >> 24 & 255));
                    if (alphaDiff < minAlphaDiff) {
                        minAlphaDiff = alphaDiff;
                        minItem = index;
                    }
                }
            }

            return minItem;
        }
    }

    /**
     * A three-channel lookup used when every palette entry is fully opaque; the tree and the
     * distance ignore alpha.
     */
    private static class RgbPaletteLookup implements PaletteLookup {
        // Private part
        private final RgbTreeNode _tree;

        private static class RgbTreeNode {
            // Private part
            private static final int[] _maskTable = new int[]{128, 64, 32, 16, 8, 4, 2, 1};
            private final CellType _entries;
            private final RgbTreeNode[] _children;

            // Public part
            public RgbTreeNode() {
                // Same shape as the alpha tree with eight children per node: every node on an
                // entry's path keeps the entry, and paths end at depth 8.
                this._children = new RgbTreeNode[8];
                this._entries = new CellType();
            }

            public void insert(int entry, int index, int depth) {
                this._entries.add(index, entry);
                if (depth < 8) {
                    int child = childIndex(entry, depth);
                    if (this._children[child] == null) {
                        this._children[child] = new RgbTreeNode();
                    }

                    this._children[child].insert(entry, index, depth + 1);
                }

            }

            public CellType findEntries(int entry, int depth) {
                CellType entries = this._entries;
                if (depth < 8) {
                    int child = childIndex(entry, depth);
                    if (this._children[child] != null) {
                        entries = this._children[child].findEntries(entry, depth + 1);
                    }
                }

                return entries;
            }

            /**
             * Builds a three-bit child index from the bit at this depth of red (4), green (2) and
             * blue (1); e.g. 0x00FF0080 gives 5 at depth 0 and 4 at depth 1.
             */
            private static int childIndex(int entry, int depth) {
                return ((entry >> 16 & _maskTable[depth]) == _maskTable[depth] ? 4 : 0) | ((entry >> 8 & _maskTable[depth]) == _maskTable[depth] ? 2 : 0) | ((entry & _maskTable[depth]) == _maskTable[depth] ? 1 : 0);
            }
        }

        public RgbPaletteLookup() {
            this._tree = new RgbTreeNode();
        }

        @Override
        public void build(int[] entries) {
            for (int i = 0; i < entries.length; ++i) {
                this._tree.insert(entries[i], i, 0);
            }

        }

        @Override
        public int findClosest(int entry) {
            int r = entry >> 16 & 255;
            int g = entry >> 8 & 255;
            int b = entry & 255;
            int alpha = entry >> 24 & 255;
            // A fully transparent query is matched as opaque black, both for the tree descent and
            // for the distance.
            if (alpha == 0) {
                r = 0;
                g = 0;
                b = 0;
                entry = 0xFF000000;
            } else if (alpha < 255) {
                r = AlphaDemultiplyFilter.scaleChannel(r, alpha);
                g = AlphaDemultiplyFilter.scaleChannel(g, alpha);
                b = AlphaDemultiplyFilter.scaleChannel(b, alpha);
                entry = -16777216 | r << 16 | g << 8 | b;
            }

            CellType candidates = this._tree.findEntries(entry, 0);
            // Only a strictly smaller distance replaces the current best, so among equal distances
            // the first candidate the iteration yields wins; starting above 765 ensures the result
            // is always a real index.
            int minDiff = 1024;
            int minItem = -1;

            for (CellType.BasicAllocator e : candidates) {
                int c = e.getValue();
                int cr = c >> 16 & 255;
                int cg = c >> 8 & 255;
                int cb = c & 255;
                int diff = MathOps.abs(r - cr) + MathOps.abs(g - cg) + MathOps.abs(b - cb);
                if (diff < minDiff) {
                    minDiff = diff;
                    minItem = e.getKey();
                }
            }

            return minItem;
        }
    }
}
