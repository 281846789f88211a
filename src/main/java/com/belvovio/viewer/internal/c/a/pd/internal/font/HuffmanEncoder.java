package com.belvovio.viewer.internal.c.a.pd.internal.font;

class HuffmanEncoder {
    private BitWriter bitWriter;
    private HuffmanTree tree;

    public HuffmanEncoder(BitWriter bits, int size) {
        bitWriter = bits;
        tree = new HuffmanTree(size);
    }

    // Depth of the leaf in the tree, as a 16.16 fixed-point value.
    public int codeLength(int index) {
        short i = tree.leaves[index], c = 0;
        do {
            c++;
            i = tree.nodes[i].parent;
        } while (i != HuffmanTree.ROOT);
        return c << 16;
    }

    // Collects the path from the leaf up to the root, then writes it root-first.
    public void encode(int index) {
        short i = tree.leaves[index], j = i;
        // Holds at most 50 path bits, so the leaf must sit no more than 50 levels below the root.
        boolean[] bits = new boolean[50];
        int c = 0;
        do {
            short p = tree.nodes[i].parent;
            bits[c++] = tree.nodes[p].right == i;
            i = p;
        } while (i != HuffmanTree.ROOT);
        do {
            bitWriter.writeBit(bits[--c]);
        } while (c > 0);
        // The tree changes only after the bits are written, so the code emitted is the one from
        // before this symbol was counted.
        tree.update(j);
    }
}
