/*
 * Finds, for an ARGB colour, the index of a nearby entry in a fixed palette. The constructor uses
 * an RGB lookup when every entry is fully opaque and an alpha-aware lookup otherwise. Both lookups
 * load each entry into a tree that splits on one bit per channel per level, starting from the most
 * significant bit. A query walks the tree along its own bits as deep as nodes exist, collects the
 * entries stored at the last node it reaches, and picks the one with the smallest sum of absolute
 * RGB differences. The alpha-aware lookup also prefers a fully transparent entry for a fully
 * transparent query and breaks ties by alpha.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.bitsPerPixel;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;

import java.util.Iterator;

public class PaletteMapper {
    /**
     * Chosen once in the constructor from the palette's alpha values.
     */
    private final PaletteLookup lookup;

    public PaletteMapper(int[] entries) {
        if(entries == null) {
            throw new ArgumentNullException("entries");
        } else if(entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        } else {
            boolean hasAlpha = false;
            int[] values = entries;
            int count = entries.length;

            for(int index = 0; index < count; ++index) {
                int entry = values[index];
                // Opaque means a top byte of 0xFF; one entry with any lower alpha is enough to
                // choose the alpha-aware lookup.
                if((entry & -16777216) != -16777216) {
                    hasAlpha = true;
                    break;
                }
            }

            if(hasAlpha) {
                this.lookup = new AlphaLookup();
            } else {
                this.lookup = new RgbLookup();
            }

            // Entries are loaded in array order, so the entry at palette position i is stored
            // under key i, and that key is what findClosestIndex returns.
            this.lookup.load(entries);
        }
    }

    public int findClosestIndex(int color) {
        return this.lookup.findClosest(color);
    }

    private interface PaletteLookup {
        void load(int[] entries);

        int findClosest(int color);
    }

    private static class RgbLookup implements PaletteLookup {
        private final RgbNode tree = new RgbNode();

        public RgbLookup() {
        }

        @Override
        public void load(int[] entries) {
            for(int index = 0; index < entries.length; ++index) {
                // Each entry starts at the root with depth 0 and is stored in one node per level
                // down to depth 8.
                this.tree.add(entries[index], index, 0);
            }

        }

        @Override
        public int findClosest(int color) {
            int red = color >> 16 & 255;
            int green = color >> 8 & 255;
            int blue = color & 255;
            int alpha = color >> 24 & 255;
            // A fully transparent query is matched as opaque black; a partly transparent one has
            // its RGB rescaled by AlphaUnpremultiplier.scaleByAlpha and is then searched as
            // opaque, so the tree walk and the distances ignore alpha afterwards.
            if(alpha == 0) {
                red = green = blue = 0;
                color = -16777216;
            } else if(alpha < 255) {
                red = AlphaUnpremultiplier.scaleByAlpha(red, alpha);
                green = AlphaUnpremultiplier.scaleByAlpha(green, alpha);
                blue = AlphaUnpremultiplier.scaleByAlpha(blue, alpha);
                color = -16777216 | red << 16 | green << 8 | blue;
            }

            // Only entries that share the query's bits along the path down to the last node
            // reached are compared.
            IntDictionary candidates = this.tree.find(color, 0);
            // 1024 is above the largest possible sum, 3 × 255 = 765, so the first candidate always
            // replaces the start values.
            int bestDistance = 1024;
            int bestIndex = -1;
            Iterator iterator = candidates.iterator();

            while(iterator.hasNext()) {
                IntDictionary.KeyValuePair2 entry = (IntDictionary.KeyValuePair2)iterator.next();
                int value = entry.getValue();
                int distance = MathUtils.abs(red - (value >> 16 & 255)) + MathUtils.abs(green - (value >> 8 & 255)) + MathUtils.abs(blue - (value & 255));
                // Strict less-than keeps the earlier candidate in iteration order when two
                // distances are equal.
                if(distance < bestDistance) {
                    bestDistance = distance;
                    bestIndex = entry.getKey();
                }
            }

            return bestIndex;
        }

        private static class RgbNode {
            /**
             * The mask for depth d picks bit 7 − d of a channel, so depth 0 splits on the most
             * significant bit.
             */
            private static final int[] BIT_MASKS = new int[]{128, 64, 32, 16, 8, 4, 2, 1};
            private final IntDictionary entries = new IntDictionary();
            /**
             * Eight children, one for each combination of a red, a green and a blue bit.
             */
            private final RgbNode[] children = new RgbNode[8];

            public RgbNode() {
            }

            public void add(int color, int index, int depth) {
                // Every node on an entry's path keeps that entry, so each node holds all entries
                // of its subtree, and the root holds the whole palette.
                this.entries.add(index, color);
                // Nodes at depth 8 are leaves, because all eight bit positions have been used by
                // then.
                if(depth < 8) {
                    int child = childIndex(color, depth);
                    if(this.children[child] == null) {
                        this.children[child] = new RgbNode();
                    }

                    this.children[child].add(color, index, depth + 1);
                }

            }

            public IntDictionary find(int color, int depth) {
                // Descends while a child exists for the query's bits and returns the entries of
                // the last node reached; that set is not empty, because nodes are created only by
                // add, which stores an entry in them.
                IntDictionary result = this.entries;
                if(depth < 8) {
                    int child = childIndex(color, depth);
                    if(this.children[child] != null) {
                        result = this.children[child].find(color, depth + 1);
                    }
                }

                return result;
            }

            // one bit per channel, taken at the bit position of the given depth
            private static int childIndex(int color, int depth) {
                // Example at depth 0: colour 0x80FF00 has the top bits of red and green set but
                // not of blue, which gives 4 | 2 = 6.
                return ((color >> 16 & BIT_MASKS[depth]) == BIT_MASKS[depth]?4:0) | ((color >> 8 & BIT_MASKS[depth]) == BIT_MASKS[depth]?2:0) | ((color & BIT_MASKS[depth]) == BIT_MASKS[depth]?1:0);
            }
        }
    }

    private static class AlphaLookup implements PaletteLookup {
        private final AlphaNode tree = new AlphaNode();

        public AlphaLookup() {
        }

        @Override
        public final void load(int[] entries) {
            for(int index = 0; index < entries.length; ++index) {
                this.tree.add(entries[index], index, 0);
            }

        }

        @Override
        public final int findClosest(int color) {
            int alpha = color >> 24 & 255;
            int red = color >> 16 & 255;
            int green = color >> 8 & 255;
            int blue = color & 255;
            // Unlike the RGB lookup, the query is used as given, so its alpha bits also steer the
            // tree walk.
            IntDictionary candidates = this.tree.find(color, 0);
            // A fully transparent query returns the first candidate with zero alpha, whatever its
            // RGB; if there is none, it falls through to the distance search.
            if(alpha == 0) {
                Iterator transparentIterator = candidates.iterator();

                while(transparentIterator.hasNext()) {
                    IntDictionary.KeyValuePair2 entry = (IntDictionary.KeyValuePair2)transparentIterator.next();
                    if((entry.getValue() >> 24 & 255) == 0) {
                        return entry.getKey();
                    }
                }
            }

            int bestDistance = 1024;
            int bestIndex = -1;
            // ties collects every key at the current best distance and is cleared whenever a
            // strictly closer entry appears.
            bitsPerPixel ties = new bitsPerPixel(candidates.getCount());
            Iterator iterator = candidates.iterator();

            int metric;
            while(iterator.hasNext()) {
                IntDictionary.KeyValuePair2 entry = (IntDictionary.KeyValuePair2)iterator.next();
                metric = MathUtils.abs(red - (entry.getValue() >> 16 & 255)) + MathUtils.abs(green - (entry.getValue() >> 8 & 255)) + MathUtils.abs(blue - (entry.getValue() & 255));
                if(metric < bestDistance) {
                    bestDistance = metric;
                    bestIndex = entry.getKey();
                    ties.clear();
                    ties.add(entry.getKey());
                } else if(metric == bestDistance) {
                    ties.add(entry.getKey());
                }
            }

            // equally close colours are told apart by their alpha
            metric = ties.size();
            // Alpha decides only when two or more entries tie, and the first tie with the smallest
            // alpha difference wins; for example, query alpha 100 and tied alphas 90 and 120 give
            // differences 10 and 20, so the first one is chosen.
            if(metric > 1) {
                int bestAlphaDistance = 1024;

                for(int tieIndex = 0; tieIndex < metric; ++tieIndex) {
                    int candidateKey = ties.get(tieIndex);
                    int alphaDistance = MathUtils.abs(alpha - (candidates.getValue(candidateKey) >> 24 & 255));
                    if(alphaDistance < bestAlphaDistance) {
                        bestAlphaDistance = alphaDistance;
                        bestIndex = candidateKey;
                    }
                }
            }

            return bestIndex;
        }

        private static class AlphaNode {
            /**
             * -128 is the byte 0x80; each mask is widened with & 255, so depth 0 tests bit 7 here
             * as well.
             */
            private static final byte[] BIT_MASKS = new byte[]{-128, 64, 32, 16, 8, 4, 2, 1};
            private final IntDictionary entries = new IntDictionary();
            /**
             * Sixteen children, one for each combination of an alpha, a red, a green and a blue
             * bit.
             */
            private final AlphaNode[] children = new AlphaNode[16];

            public AlphaNode() {
            }

            public final void add(int color, int index, int depth) {
                this.entries.add(index, color);
                if(depth < 8) {
                    int child = childIndex(color, depth);
                    if(this.children[child] == null) {
                        this.children[child] = new AlphaNode();
                    }

                    this.children[child].add(color, index, depth + 1);
                }

            }

            public final IntDictionary find(int color, int depth) {
                IntDictionary result = this.entries;
                if(depth < 8) {
                    int child = childIndex(color, depth);
                    if(this.children[child] != null) {
                        result = this.children[child].find(color, depth + 1);
                    }
                }

                return result;
            }

            // one bit per channel including alpha, taken at the bit position of the given depth
            private static int childIndex(int color, int depth) {
                // Example at depth 0: 0x80FF0000 has the top bits of alpha and red set, which
                // gives 8 | 4 = 12.
                return ((color >> 24 & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255)?8:0) | ((color >> 16 & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255)?4:0) | ((color >> 8 & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255)?2:0) | ((color & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255)?1:0);
            }
        }
    }
}
