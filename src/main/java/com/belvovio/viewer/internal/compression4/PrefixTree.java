/*
 * Maintains an adaptive binary prefix code over symbolCount symbols in a flat node array with the
 * root at slot 1. encodeSymbol walks up from the symbol's leaf, sends the path to the sink root
 * first, then calls rebalance, which raises weights along that path and swaps nodes of equal
 * weight as it goes.
 */
package com.belvovio.viewer.internal.compression4;

/**
 * Adaptive prefix code tree; symbols are emitted bit by bit to the sink and
 * the tree is rebalanced after every encoded symbol.
 */
public class PrefixTree {
    private final int symbolCount;
    private final int extraBits;
    private final short[] leafIndex;
    private final PrefixTree.Node2[] nodes;
    private final GraphicsState bitSink;

    /**
     * leafSymbol is -1 for internal nodes; left and right are -1 for leaves.
     */
    private static class Node2 {
        public short parent = 0;
        public short left = 0;
        public short right = 0;
        public short leafSymbol = 0;
        public int nodeWeight;
    }

    public PrefixTree(GraphicsState sink, int symCount) {
        bitSink = sink;
        symbolCount = symCount;
        highestBitIndex(symbolCount - 1);
        // Only counts from 257 to 511 get nonzero extraBits, since highestBitIndex never returns
        // below 1.
        if (symCount <= 256 || symCount >= 512) {
            extraBits = 0;
        } else {
            extraBits = highestBitIndex(symbolCount - 257);
        }
        leafIndex = new short[symbolCount];
        {
            int max = 2 * symbolCount;
            nodes = new Node2[max];
            for (int i = 0; i < max; i++)
                nodes[i] = new Node2();
        }
        {
            int max = 2 * symbolCount;
            // Every slot from 2 up gets parent i/2 and weight 1; below, node i gets children 2i
            // and 2i+1, and symbol j's leaf sits at symbolCount+j.
            for (int i = 2; i < max; i++) {
                nodes[i].parent = (short) (i / 2);
                nodes[i].nodeWeight = 1;
            }
        }
        for (int i = 1; i < symbolCount; i++) {
            nodes[i].left = (short) (2 * i);
            nodes[i].right = (short) (2 * i + 1);
        }
        for (int j = 0; j < symbolCount; j++) {
            nodes[j].leafSymbol = -1;
            nodes[symbolCount + j].leafSymbol = (short) j;
            nodes[symbolCount + j].left = -1;
            nodes[symbolCount + j].right = -1;
            leafIndex[j] = (short) (symbolCount + j);
        }
        // Sums leaf weights upward, so the root ends at symbolCount.
        weight(1);
        // Presets weights: in the 257 to 511 case only symbols 256, 257, symbolCount-3 (12 times)
        // and symbolCount-2 (6 times) are bumped; otherwise every symbol is bumped twice.
        if (extraBits != 0) {
            rebalance(leafIndex[256]);
            rebalance(leafIndex[257]);
            for (int k = 0; k < 12; k++)
                rebalance(leafIndex[symbolCount - 3]);
            for (int i = 0; i < 6; i++)
                rebalance(leafIndex[symbolCount - 2]);
        } else {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < symbolCount; j++)
                    rebalance(leafIndex[j]);
            }
        }
    }

    private int weight(int node) {
        if (nodes[node].leafSymbol < 0)
            nodes[node].nodeWeight = weight(nodes[node].left) + weight(nodes[node].right);
        return nodes[node].nodeWeight;
    }

    private void rebalance(int node) {
        while (node != 1) {
            int weight = nodes[node].nodeWeight;
            // Scans down over slots of equal weight, stopping at slot 0, whose weight stays 0; the
            // node moves into the first slot of that run, unless that slot is the root, before its
            // weight rises.
            int index = node - 1;
            if (nodes[index].nodeWeight == weight) {
                do {
                    index--;
                } while (nodes[index].nodeWeight == weight);
                if (++index > 1) {
                    swapNodes(node, index);
                    node = index;
                }
            }
            nodes[node].nodeWeight = weight + 1;
            node = nodes[node].parent;
        }
        nodes[node].nodeWeight++;
    }

    /**
     * Each slot keeps its parent link; the moved nodes' children or leafIndex entries are
     * repointed to the new slots.
     */
    private void swapNodes(int a, int b) {
        short na = nodes[a].parent;
        short nb = nodes[b].parent;
        PrefixTree.Node2 temp = nodes[a];
        nodes[a] = nodes[b];
        nodes[b] = temp;
        nodes[a].parent = na;
        nodes[b].parent = nb;
        short leafSymbol = nodes[a].leafSymbol;
        if (leafSymbol < 0) {
            nodes[nodes[a].left].parent = (short) a;
            nodes[nodes[a].right].parent = (short) a;
        } else
            leafIndex[leafSymbol] = (short) a;
        leafSymbol = nodes[b].leafSymbol;
        if (leafSymbol < 0) {
            nodes[nodes[b].left].parent = (short) b;
            nodes[nodes[b].right].parent = (short) b;
        } else
            leafIndex[leafSymbol] = (short) b;
    }

    public final int codeLength(int symbol) {
        int cost = 0;
        int node = leafIndex[symbol];
        do {
            cost++;
            node = nodes[node].parent;
        } while (node != 1);
        // Depth in edges shifted left by 16: a leaf three levels down gives 196608.
        return cost << 16;
    }

    public final void encodeSymbol(int symbol) {
        int start = leafIndex[symbol];
        int node = start;
        boolean[] pathBits = new boolean[50];
        int depth = 0;
        do {
            int parentNode = nodes[node].parent;
            // True when the node is its parent's right child.
            pathBits[depth++] = nodes[parentNode].right == node;
            node = parentNode;
        } while (node != 1);
        // bits were collected leaf to root; emit them root to leaf
        do {
            bitSink.writeBit(pathBits[--depth]);
        } while (depth > 0);
        // Rebalancing after the bits are sent means each code reflects the tree before this
        // symbol.
        rebalance(start);
    }

    /**
     * 1-based position of the highest set bit: 100 gives 7, 0 and 1 give 1, and any negative mask
     * gives 32.
     */
    public static int highestBitIndex(int mask) {
        int bit;
        for (bit = 32; bit > 1 && (mask & (1 << bit - 1)) == 0; bit--) {
        }
        return bit;
    }
}
