package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

/*
 * A Huffman decoder that decodes the symbols directly from the input stream using an adaptive Huffman tree
 * 
 */

public class HuffmanDecoder2 {

    private HuffmanTree tree;
    private BitReader bits;

    /**
     * Each decoder builds a fresh tree, so the encoder must start from the same initial weights
     * for symbolCount.
     */
    public HuffmanDecoder2(BitReader bits, int symbolCount) {
        this.tree = new HuffmanTree(symbolCount);
        this.bits = bits;
    }

    /*
     * Decodes the next symbol from the input stream and increases its
     * weight in the Huffman tree
     */
    public final short decodeSymbol() {
        short node = 1;
        short symbol;

        while (true) {
            // A 1 bit goes right and a 0 bit goes left. Inner nodes hold symbol -1.
            node = (bits.readBit() ? tree.nodes[node].right : tree.nodes[node].left);
            symbol = tree.nodes[node].symbol;

            if (symbol >= 0) {
                break;
            }
        }

        // Weights change after every symbol, so the tree stays in step only if no symbol is
        // skipped.
        tree.incrementWeight(node);

        return symbol;
    }
}
