/*
 * Finds the palette index closest to a color using an octree of depth eight over the red, green
 * and blue bits. The constructor inserts every entry. Each node keeps an index-to-color dictionary
 * of all entries whose path passes through it, branching on one bit of each channel per level. A
 * query follows the same bit path as far as nodes exist and measures only the candidates in the
 * deepest node it reaches. Alpha is ignored both when branching and when measuring distance.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class PaletteMatcher
{
    private final Octree tree;
    
    public PaletteMatcher(final int[] entries) {
        if (entries == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3("entries");
        }
        // An empty palette is rejected because findNearest would otherwise have no candidate and
        // return -1.
        if (entries.length == 0) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        }
        this.tree = new Octree();
        this.tree.insertAll(entries);
    }
    
    public int findNearest(final int argb) {
        return this.tree.findNearest(argb);
    }
    
    private static class Octree
    {
        private final OctreeNode root;
        
        public Octree() {
            this.root = new OctreeNode();
        }
        
        public void insertAll(final int[] entries) {
            // The loop position becomes the key, so findNearest returns the entry's position in
            // the original array.
            for (int i = 0; i < entries.length; ++i) {
                this.root.add(entries[i], i, 0);
            }
        }
        
        // Returns the palette index with the smallest sum of channel differences among the candidates of the deepest matching node.
        public int findNearest(final int argb) {
            final int r1 = argb >> 16 & 0xFF;
            final int g1 = argb >> 8 & 0xFF;
            final int b1 = argb & 0xFF;
            final Iterator<KeyValuePair<Integer, Integer>> iterator = this.root.lookup(argb, 0).entryIterator();
            try {
                // 768 exceeds the largest possible sum of 3 × 255 = 765, so the first candidate
                // always replaces it. Every node holds at least the entry that created it, so
                // index ends up non-negative.
                int distance = 768;
                int index = -1;
                while (iterator.hasNext()) {
                    final KeyValuePair<Integer, Integer> color = iterator.next();
                    final int r2 = color.getValue() >> 16 & 0xFF;
                    final int g2 = color.getValue() >> 8 & 0xFF;
                    final int b2 = color.getValue() & 0xFF;
                    final int dr = MathHelper.abs(r1 - r2);
                    final int dg = MathHelper.abs(g1 - g2);
                    final int db = MathHelper.abs(b1 - b2);
                    final int d = dr + dg + db;
                    // The strict comparison keeps the first candidate met in the dictionary's
                    // iteration order when two distances tie. Example: argb 0x102030 against entry
                    // 0x122A30 gives 2 + 10 + 0 = 12.
                    if (d < distance) {
                        distance = d;
                        index = (int)color.getKey();
                    }
                }
                return index;
            }
            finally {
                // Iterators that need explicit release are disposed even when the loop throws.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator)iterator).dispose();
                }
            }
        }
        
        private static class OctreeNode
        {
            private static final byte[] masks;
            private final Dictionary2<Integer, Integer> colors;
            private final OctreeNode[] children;
            
            public OctreeNode() {
                this.children = new OctreeNode[8];
                this.colors = new Dictionary2<Integer, Integer>();
            }
            
            public void add(final int color, final int index, final int level) {
                this.colors.addItem(index, color);
                // Levels 0 to 7 each split on one mask, so every entry reaches depth 8, and a node
                // at level 8 gets no children.
                if (level < 8) {
                    final int childIndex = childIndex(color, level);
                    if (this.children[childIndex] == null) {
                        this.children[childIndex] = new OctreeNode();
                    }
                    this.children[childIndex].add(color, index, level + 1);
                }
            }
            
            public Dictionary2<Integer, Integer> lookup(final int color, final int level) {
                Dictionary2<Integer, Integer> colors = this.colors;
                if (level < 8) {
                    final int childIndex = childIndex(color, level);
                    // The walk stops at the first missing child and returns that node's
                    // candidates; it never falls back to sibling nodes.
                    if (this.children[childIndex] != null) {
                        colors = this.children[childIndex].lookup(color, level + 1);
                    }
                }
                return colors;
            }
            
            // Picks the child octant from the red, green and blue bits selected by the level's mask.
            private static int childIndex(final int color, final int level) {
                // Example at level 1, mask 64: color 0x7030C0 has red 0x70 with that bit set (4),
                // green 0x30 without it (0) and blue 0xC0 with it (1), giving child 5.
                return (((color >> 16 & (OctreeNode.masks[level] & 0xFF)) == (OctreeNode.masks[level] & 0xFF)) ? 4 : 0) | (((color >> 8 & (OctreeNode.masks[level] & 0xFF)) == (OctreeNode.masks[level] & 0xFF)) ? 2 : 0) | (((color & (OctreeNode.masks[level] & 0xFF)) == (OctreeNode.masks[level] & 0xFF)) ? 1 : 0);
            }
            
            static {
                masks = new byte[] { -128, 64, 32, 16, 8, 4, 2, 1 };
            }
        }
    }
}
