/*
 * Keeps an adaptive Huffman tree in one array. Slot 1 is the root, slot i has children 2i and
 * 2i+1, and the leaves sit in the upper half, with leaves mapping each symbol to its current slot.
 * The constructor builds a balanced tree, sums weights bottom-up, then seeds symbol counts through
 * update. update raises the weights on the path from a leaf to the root and swaps nodes to keep
 * their order. swapNodes repairs the parent links and the leaves map after each swap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class HuffmanTree {
    public static final int ROOT = 1;

    static class Node2 extends CloneableBase {
        public short parent;
        public short left;
        public short right;
        /**
         * Symbol index for leaf slots, -1 for internal slots.
         */
        public short leaf;
        public int weight;

        public Node2() {
        }

        public void copyTo(Node2 dest) {
            dest.parent = parent;
            dest.left = left;
            dest.right = right;
            dest.leaf = leaf;
            dest.weight = weight;
        }

        public HuffmanTree.Node2 copy() {
            HuffmanTree.Node2 clone = new HuffmanTree.Node2();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((HuffmanTree.Node2) obj);
        }

        /**
         * All five fields are compared, so two nodes are equal only if their links, symbol and
         * weight all match.
         */
        private boolean sameAs(HuffmanTree.Node2 other) {
            return other.parent == parent && other.left == left && other.right == right &&
                    other.leaf == leaf && other.weight == weight;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof HuffmanTree.Node2)) {
                return false;
            }

            return sameAs((HuffmanTree.Node2) obj);
        }

        public static boolean equalNodes(HuffmanTree.Node2 a, HuffmanTree.Node2 b) {
            return a.equals(b);
        }
    }

    public HuffmanTree.Node2[] nodes;
    /**
     * Indexed by symbol, it holds the slot where that symbol's leaf currently sits.
     */
    public short[] leaves;
    private int leafCount;

    // Number of significant bits in value, at least 1.
    public static int highestBit(int value) {
        // Scans down from bit 31. For example, 5 (binary 101) stops at 3, and 0 falls through to
        // 1.
        int bits = 32;
        while (bits > 1 && (value & (1 << (bits - 1))) == 0) {
            bits--;
        }

        return bits;
    }

    public HuffmanTree(int leaves) {
        leafCount = leaves;

        // highestBit never returns 0, so ebits is non-zero for every count from 257 to 511 and
        // zero otherwise; for example, 257 gives highestBit(0) = 1.
        int ebits = leaves > 256 && leaves < 512
                ? HuffmanTree.highestBit(leaves - 257)
                : 0;

        this.leaves = new short[leaves];
        // Slot 0 keeps weight 0 and acts as a sentinel for the scan in update. Slot numbers are
        // stored as short, so 2 * leaves must stay below 32768.
        int nodeCount = 2 * leaves;
        nodes = new HuffmanTree.Node2[nodeCount];
        for (int i = 0; i < nodeCount; i++) {
            nodes[i] = new HuffmanTree.Node2();
        }

        // With 4 leaves, slots 4 to 7 hold the leaves and slots 2 and 3 are their parents; after
        // computeWeight the parents weigh 2 each and the root weighs 4.
        for (int i = 2; i < 2 * leaves; i++) {
            nodes[i].parent = (short) (i / 2);
            nodes[i].weight = 1;
        }

        for (int i = 1; i < leaves; i++) {
            nodes[i].left = (short) (2 * i);
            nodes[i].right = (short) (2 * i + 1);
        }

        for (int i = 0; i < leaves; i++) {
            nodes[i].leaf = -1;
            nodes[leaves + i].leaf = (short) i;
            nodes[leaves + i].left = -1;
            nodes[leaves + i].right = -1;
            this.leaves[i] = (short) (leaves + i);
        }

        computeWeight(HuffmanTree.ROOT);

        // Seed the initial symbol weights before any encoding takes place.
        if (ebits != 0) {
            // Only four symbols are raised here: 256 and 257 once each, the third-last twelve
            // times and the second-last six times.
            update(this.leaves[256]);
            update(this.leaves[257]);
            for (int i = 0; i < 12; i++) {
                update(this.leaves[leaves - 3]);
            }

            for (int i = 0; i < 6; i++) {
                update(this.leaves[leaves - 2]);
            }
        } else {
            // Otherwise every symbol is raised twice, so every leaf starts at weight 3.
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < leaves; i++) {
                    update(this.leaves[i]);
                }
            }
        }
    }

    public void update(int index)
    {
        int i = index;
        int w = 1;

        // Each step raises one node on the path from the given slot upward; the root is never
        // swapped and is raised after the loop.
        while (i != ROOT) {
            w = nodes[i].weight;

            // Swap with the leftmost node of equal weight to keep the sibling order.
            if (nodes[i - 1].weight == w) {
                int i1 = i - 1;

                // The scan stops at slot 0, whose weight stays 0 while every other weight is at
                // least 1, so it never runs below the array start.
                while (nodes[i1 - 1].weight == w) {
                    i1--;
                }

                // A run reaching slot 1 would include the root, so there is no swap and the node
                // is raised in place.
                if (i1 > 1) {
                    swapNodes(i, i1);
                    i = i1;
                }
            }

            // Raising the leftmost slot of an equal-weight run keeps weights from increasing with
            // slot index, as long as that held before.
            w++;
            nodes[i].weight = w;
            i = nodes[i].parent;
        }

        nodes[i].weight++;
    }

    private int computeWeight(int index) {
        // The recursion stops at leaves, whose constructor-set weights are returned unchanged.
        if (nodes[index].leaf < 0) {
            nodes[index].weight =
                    computeWeight(nodes[index].left) + computeWeight(nodes[index].right);
        }

        return nodes[index].weight;
    }

    private void swapNodes(int nodeA, int nodeB) {
        short aParent = nodes[nodeA].parent;
        short bParent = nodes[nodeB].parent;

        // Swapping whole contents moves subtrees and symbols, but each slot keeps its own parent,
        // so the shape above the two slots is unchanged.
        HuffmanTree.Node2 a = nodes[nodeA].copy();
        nodes[nodeB].copyTo(nodes[nodeA]);
        a.copyTo(nodes[nodeB]);

        nodes[nodeA].parent = aParent;
        nodes[nodeB].parent = bParent;

        short leafA = nodes[nodeA].leaf;

        // After the swap, the moved node's children or its leaves entry still point at the old
        // slot, so they are redirected here.
        if (leafA < 0) {
            nodes[nodes[nodeA].left].parent = (short) nodeA;
            nodes[nodes[nodeA].right].parent = (short) nodeA;
        } else {
            leaves[leafA] = (short) nodeA;
        }

        short leafB = nodes[nodeB].leaf;

        if (leafB < 0) {
            nodes[nodes[nodeB].left].parent = (short) nodeB;
            nodes[nodes[nodeB].right].parent = (short) nodeB;
        } else {
            leaves[leafB] = (short) nodeB;
        }
    }
}
