package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

// <summary>
// Represents a Huffman tree with a weight attached to each node. 
// This tree automatically adjusts to incoming symbols as they are decoded from the input stream
// </summary>
public class HuffmanTree {

    public short[] leaves;  // leaf node indices mapped by symbol value
    public HuffmanNode[] nodes;
    private int symbolCount;
    

    // <param name="symbolCount">The number of symbols to encode</param>
    public HuffmanTree(int symbolCount) {
        // Nodes form a heap: node i has children 2i and 2i+1. Inner nodes are 1 to symbolCount-1
        // and leaves are symbolCount to 2*symbolCount-1, so 4 symbols use inner nodes 1–3 and
        // leaves 4–7. Index 0 is unused and keeps weight 0.
        int symbolBits = 0;
        this.symbolCount = symbolCount;

        // highestSetBit never returns less than 1, so symbolBits is non-zero for every count
        // strictly between 256 and 512 and zero otherwise.
        if (symbolCount > 256 && symbolCount < 512)
            symbolBits = HuffmanTree.highestSetBit(symbolCount - 257);

        leaves = new short[symbolCount];
        int nodeCount = 2 * symbolCount;
        nodes = (HuffmanNode[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(HuffmanNode.class), nodeCount));
        for (int i = 0; i < nodeCount; i++)
            nodes[i] = new HuffmanNode();

        for (int i = 2; i < nodeCount; i++) {
			// set parent for each new node
			nodes[i].parent = (short)(i / 2);
			// Every node starts at weight 1. computeWeight then replaces each inner weight with
			// the sum of the leaves below it.
			nodes[i].weight = 1;
        }

        for (int i = 1; i < symbolCount; i++) {
			// set left and right child nodes
			nodes[i].left = (short)(2 * i);
			nodes[i].right = (short)(2 * i + 1);
        }

        for (int i = 0; i < symbolCount; i++) {
			// partially initialize leaf nodes
			nodes[i].symbol = -1;
			nodes[symbolCount + i].symbol = (short)i;
			nodes[symbolCount + i].left = -1;
			nodes[symbolCount + i].right = -1;

			// point each symbol to its leaf node
			leaves[i] = (short)(symbolCount + i);
        }

        // For 4 symbols this gives nodes 2 and 3 weight 2 and the root weight 4.
        computeWeight(1);

        if (symbolBits != 0) {
			// prime the tree with extra weight for selected symbols
			incrementWeight(leaves[256]);
			incrementWeight(leaves[257]);

			// Besides 256 and 257, the third-last symbol gets 12 extra increments and the
			// second-last gets 6.
			for (int i = 0; i < 12; i++)
				incrementWeight(leaves[symbolCount - 3]);

			for (int i = 0; i < 6; i++)
				incrementWeight(leaves[symbolCount - 2]);
        } else {
            // Otherwise every symbol gets two extra increments, which keeps all leaves equal.
            for (int j = 0; j < 2; j++)
				for (int i = 0; i < symbolCount; i++)
					incrementWeight(leaves[i]);
        }
    }

    // <summary>
    // Returns the position of the highest one bit in a UInt32
    // </summary>
    public static int highestSetBit(int value) {
        // Returns a 1-based position. 43 (binary 101011) gives 6, and both 0 and 1 give 1.
        int bit;

        for (bit = 32; bit > 1; bit--)
            if ((value & (1 << (bit - 1))) != 0)
                break;

        return bit;
    }

    // <summary>
    // Increases the weight of a node, and adjusts the tree when necessary to make sure the node is
    // somewhere on the same weight level as any nodes with the same weight
    // </summary>
    // <param name="node">The node to adjust</param>
    public final void incrementWeight(int node) {
        // This relies on weights never increasing with node index. The node first swaps with the
        // lowest-indexed node of equal weight, so the order still holds after the increment. The
        // walk then goes up from the new position's parent.
        int weight;
        while (node != 1) {
            weight = nodes[node].weight;
            int target = node - 1;
            if (nodes[target].weight == weight) {
                do {
                    target--;
                } while (nodes[target].weight == weight);

                target++;
                // The root is never swapped. Node 0 has weight 0, which also ends the backward
                // scan.
                if (target > 1) {
                    swapNodes(node, target);
                    node = target;
                }
            }
            nodes[node].weight = ++weight;
            node = nodes[node].parent;
        }
        nodes[node].weight++;
    }

    // <summary>
    // Recursively calculates the weight of the child nodes
    // </summary>
    // <param name="node">The index of this node</param>
    // <returns>The weight of this node</returns>
    private int computeWeight(int node) {
        if (nodes[node].symbol < 0) {
            nodes[node].weight = computeWeight(nodes[node].left) + computeWeight(nodes[node].right);
        }

        return nodes[node].weight;
    }

    // <summary>
    // Swaps two nodes in the tree, and keeps the leaf indices up to date
    // </summary>
    private void swapNodes(int A, int B) {
        // Contents move, but each position keeps its own parent. The children's parent links or
        // the symbol's leaf entry are then repointed to match.
        short parentA = nodes[A].parent;
        short parentB = nodes[B].parent;

        HuffmanNode temp = nodes[A].copy();
        nodes[B].copyTo(nodes[A]);
        temp.copyTo(nodes[B]);
        
        nodes[A].parent = parentA;
        nodes[B].parent = parentB;
        
        short symbol = nodes[A].symbol;
        if (symbol < 0) {
            nodes[nodes[A].left].parent = (short)A;
            nodes[nodes[A].right].parent = (short)A;
        } else {
            leaves[symbol] = (short)A;
        }

        symbol = nodes[B].symbol;
        if (symbol < 0) {
            nodes[nodes[B].left].parent = (short)B;
            nodes[nodes[B].right].parent = (short)B;
        } else {
            leaves[symbol] = (short)B;
        }
    }

    public static class HuffmanNode extends TypedBase implements Cloneable {

        public short parent;    // the parent node linking to this one
        public short left;      // the left child, pushes on 0 bit
        public short right;
        public short symbol;
        public int weight;

        public void copyTo(HuffmanNode obj) {
            obj.parent = parent;
            obj.left = left;
            obj.right = right;
            obj.symbol = symbol;
            obj.weight = weight;
        }

        public HuffmanNode copy() {
            HuffmanNode obj = new HuffmanNode();
            copyTo(obj);
            return obj;
        }

        public Object clone() {
            return copy();
        }

        private boolean valuesEqual(HuffmanNode obj) {
            return (obj.parent == parent && obj.left == left && obj.right == right
                    && obj.symbol == symbol && obj.weight == weight);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof HuffmanNode)) {
                return false;
            }

            return valuesEqual((HuffmanNode) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((HuffmanNode) obj);
        }
    
    }
}
