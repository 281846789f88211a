/*
 * Maintains an adaptive Huffman tree in a flat array laid out like a heap: slot 1 is the root,
 * internal slot i has children 2i and 2i+1, and the leaves fill slots leafCount to 2*leafCount-1.
 * symbolNodes maps each symbol to the slot its leaf currently occupies. The constructor builds a
 * balanced tree and seeds the counts through incrementFrequency, which moves nodes with swapNodes
 * so that weights stay ordered by slot.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class HuffmanTree {
    /**
     * Returns one plus the index of the highest set bit, scanning down from bit 31; for example, 5
     * gives 3, both 0 and 1 give 1, and any negative value gives 32.
     */
    public static int bitLength(int number) {
        int k = 32;
        for (; k > 1; --k) {
            if ((number & 1 << (k - 1)) != 0) {
                break;
            }
        }

        return k;
    }

    public static class Node2 extends AbstractValueProvider {
        public short parent;
        public short left;
        public short right;
        public int weight;

        public short symbol;

        public void copyTo(Node2 o) {
            o.parent = parent;
            o.left = left;
            o.right = right;
            o.symbol = symbol;
            o.weight = weight;
        }

        public Node2 copy() {
            Node2 o = new Node2();
            copyTo(o);
            return o;
        }

        private boolean sameAs(Node2 other) {
            return other.parent == this.parent && other.left == this.left && other.right == this.right
                            && other.symbol == this.symbol && other.weight == this.weight;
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
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Node2))
                return false;
            return sameAs((Node2) obj);
        }
    }

    public HuffmanTree(int leafCount) {
        symbolCount = leafCount;
        int b = 0;
        // b is nonzero only when leafCount is between 257 and 511, because bitLength never returns
        // 0; that range selects the uneven seeding below.
        if (leafCount > 256 && leafCount < 512) {
            b = bitLength(symbolCount - 257);
        }

        symbolNodes = new short[leafCount];

        int count = 2 * leafCount;
        nodes = (Node2[]) (Node2[]) SystemArray.unwrap(SystemArray.createArray(TypeUtil.typeOf(Node2.class), count));
        for (int i = 0; i < count; i++) {
            nodes[i] = new Node2();
        }

        for (int i = 2; i < count; i++) {
            nodes[i].parent = (short) (i / 2);
            nodes[i].weight = 1;
        }

        for (int i = 1; i < leafCount; i++) {
            nodes[i].left = (short) (2 * i);
            nodes[i].right = (short) (2 * i + 1);
        }

        for (int i = 0; i < leafCount; i++) {
            nodes[i].symbol = -1;
            nodes[leafCount + i].symbol = (short) (i);
            nodes[leafCount + i].left = -1;
            nodes[leafCount + i].right = -1;
            symbolNodes[i] = (short) (leafCount + i);
        }

        // Every leaf already weighs 1, so this sets each internal node to the number of leaves
        // beneath it and the root to leafCount.
        computeWeight(1);

        if (b != 0) {
            incrementFrequency(symbolNodes[256]);
            incrementFrequency(symbolNodes[257]);
            for (int i = 0; i < 12; i++) {
                incrementFrequency(symbolNodes[leafCount - 3]);
            }

            for (int i = 0; i < 6; i++) {
                incrementFrequency(symbolNodes[leafCount - 2]);
            }
        } else {
            // In every other case each symbol is bumped twice, so every leaf ends with weight 3.
            for (int j = 0; j < 2; j++) {
                for (int i = 0; i < leafCount; i++) {
                    incrementFrequency(symbolNodes[i]);
                }
            }
        }
    }

    private int symbolCount;

    public Node2[] nodes;

    public short[] symbolNodes;

    public final void incrementFrequency(int leaf) {
        int node = leaf;
        for (; node != 1; node = nodes[node].parent) {
            int p = nodes[node].weight;

            // Walks left past nodes of equal weight to find the lowest slot holding weight p, and
            // swaps the current node into it before incrementing, which keeps weights
            // non-increasing as the slot index grows. Example with two leaves: slots 2 and 3 weigh
            // 1 and the root weighs 2; bumping slot 3 scans back to slot 1 and returns to k = 2,
            // so the leaf moves to slot 2 with weight 2, and the root then becomes 3.
            int k = node - 1;
            if (nodes[k].weight == p) {
                do {
                    --k;
                }
                while (nodes[k].weight == p);

                ++k;

                if (k > 1) {
                    swapNodes(node, k);
                    node = k;
                }
            }

            nodes[node].weight = p + 1;
        }

        // The loop exits on reaching the root, so the root's weight is incremented here.
        ++nodes[node].weight;
    }

    private int computeWeight(int nodeIndex) {
        if (nodes[nodeIndex].symbol < 0) {
            nodes[nodeIndex].weight = computeWeight(nodes[nodeIndex].left) + computeWeight(nodes[nodeIndex].right);
        }

        return nodes[nodeIndex].weight;
    }

    /**
     * Exchanges the contents of two slots but keeps each slot's own parent link, then points any
     * moved children back at their new slot, or updates symbolNodes for a moved leaf, so those
     * lookups do not refer to stale slots.
     */
    private void swapNodes(int a, int b) {
        short pa = nodes[a].parent;

        short pb = nodes[b].parent;

        Node2 t = nodes[a].copy();

        nodes[b].copyTo(nodes[a]);
        t.copyTo(nodes[b]);

        nodes[a].parent = pa;

        nodes[b].parent = pb;

        if (nodes[a].symbol < 0) {
            nodes[nodes[a].left].parent = (short) (a);
            nodes[nodes[a].right].parent = (short) (a);
        } else {
            symbolNodes[nodes[a].symbol] = (short) (a);
        }

        if (nodes[b].symbol < 0) {
            nodes[nodes[b].left].parent = (short) (b);
            nodes[nodes[b].right].parent = (short) (b);
        } else {
            symbolNodes[nodes[b].symbol] = (short) (b);
        }
    }
}
