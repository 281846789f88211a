/*
 * Finds the palette entry closest to a color using an eight-level octree over the red, green and
 * blue bits. Each entry is inserted along the path chosen by its color bits, and every node on
 * that path records it in its bucket. A node's bucket therefore holds all entries beneath it, and
 * the root's bucket holds every entry. A query follows the same path as far as nodes exist, then
 * compares the color only with entries in the deepest bucket reached, using the sum of absolute
 * channel differences. Entries in other octants are not compared, and alpha bits are ignored
 * throughout.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

import java.util.Iterator;

class PaletteLookup
{
    private final ColorTree tree;

    public PaletteLookup(int[] entries)
    {
        if (entries == null)
            throw new ArgumentNullException3("entries");
        // Rejecting an empty array keeps every bucket that findBucket can return non-empty,
        // because child nodes are created only while inserting an entry. As a result, findNearest
        // always returns a real index.
        if (entries.length == 0)
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");

        this.tree = new ColorTree();
        this.tree.insertEntries(entries);
    }

    public final int nearestIndex(int argbOffset)
    {
        return this.tree.findNearest(argbOffset);
    }

    private static class ColorTree
    {
        private final ColorTreeNode root;

        public ColorTree()
        {
            this.root = new ColorTreeNode();
        }

        public final void insertEntries(int[] entries)
        {
            for (int i = 0; i < entries.length; i++)
            {
                // Buckets are keyed by entry index, so entries with identical colors are kept as
                // separate items.
                this.root.insert(entries[i], i, 0);
            }
        }

        public final int findNearest(int rgb)
        {
            int fullRgb = rgb;
            int r = (fullRgb >> 16) & 0xFF;
            int g = (fullRgb >> 8) & 0xFF;
            int b = fullRgb & 0xFF;

            // The result is the bucket of the deepest existing node whose path matches the leading
            // bits of the query color.
            Dictionary2<Integer, Integer> bucket = this.root.findBucket(fullRgb, 0);

            // The starting minimum of 1024 is larger than the largest possible distance, 3 * 255 =
            // 765. The first entry examined therefore always replaces the -1 identifier.
            int minDiff = 1024;
            int minIdentifier = -1;
            Iterator<KeyValuePair2<Integer, Integer>> tempVar = bucket.getEntries();
            try
            {
                while (tempVar.hasNext())
                {
                    KeyValuePair2<Integer, Integer> pair = tempVar.next();
                    int diff = MathHelper.abs(r - ((pair.getValue() >> 16) & 0xFF)) +
                                MathHelper.abs(g - ((pair.getValue() >> 8) & 0xFF)) +
                                MathHelper.abs(b - (pair.getValue() & 0xFF));
                    // The strict comparison keeps the first of several equally distant entries, in
                    // the bucket's iteration order.
                    if (diff < minDiff)
                    {
                        minIdentifier = pair.getKey();
                        minDiff = diff;
                    }
                }
            }
            finally
            {
                // The iterator is released in finally, so this happens even if the comparison loop
                // throws.
                if (TypeHelper.isSpecialIterator(tempVar, CloseableIterator.class))
                {
                    ((CloseableIterator)tempVar).dispose();
                }
            }

            return minIdentifier;
        }

        private static class ColorTreeNode
        {
            /**
             * There is one level per bit of an 8-bit channel, so a node at depth 8 holds only
             * entries with identical RGB values.
             */
            private static final int MAX_DEPTH = 8;
            private final static byte[] BIT_MASKS = new byte[] { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01 };

            private final Dictionary2<Integer, Integer> bucket;
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            public ColorTreeNode()
            {
                this.bucket = new Dictionary2<Integer, Integer>();
            }

            public final void insert(int fullRgb, int entryIndex, int deep)
            {
                // The entry is added to this node's bucket before descending, which is what makes
                // each bucket a superset of its children's buckets.
                this.bucket.addItem(entryIndex, fullRgb);
                if (deep < MAX_DEPTH)
                {
                    int childIdx = childIndex(fullRgb, deep);
                    if (this.children[childIdx] == null)
                    {
                        this.children[childIdx] = new ColorTreeNode();
                    }

                    this.children[childIdx].insert(fullRgb, entryIndex, deep + 1);
                }
            }

            /**
             * The descent stops at MAX_DEPTH or at the first missing child, and returns the bucket
             * of the last node reached.
             */
            public final Dictionary2<Integer, Integer> findBucket(int fullRgb, int deep)
            {
                Dictionary2<Integer, Integer> result = this.bucket;
                if (deep < MAX_DEPTH)
                {
                    int childIdx = childIndex(fullRgb, deep);
                    if (this.children[childIdx] != null)
                    {
                        result = this.children[childIdx].findBucket(fullRgb, deep + 1);
                    }
                }

                return result;
            }

            // Combines the red, green and blue bits at the given depth into an octant index (0..7).
            private static int childIndex(int fullRgb, int deep)
            {
                // For 0xFF8000 at depth 0 the mask is 0x80: red and green have that bit and blue
                // does not, giving 4 | 2 = 6. At depth 1 the mask is 0x40, only red has the bit,
                // and the index is 4.
                return (((fullRgb >> 16) & (BIT_MASKS[deep] & 0xFF)) == (BIT_MASKS[deep] & 0xFF) ? 4 : 0) |
                        (((fullRgb >> 8) & (BIT_MASKS[deep] & 0xFF)) == (BIT_MASKS[deep] & 0xFF) ? 2 : 0) |
                        ((fullRgb & (BIT_MASKS[deep] & 0xFF)) == (BIT_MASKS[deep] & 0xFF) ? 1 : 0);
            }
        }
    }
}
