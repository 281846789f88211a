/*
 * Builds a pyramid of Node2 records over a width-by-height grid: level 0 holds one node per sample
 * in row order, each next level halves both sizes rounding up, and the single root is stored last.
 * updateRange pushes a leaf's value up into start fields. emit writes bits along the root-to-leaf
 * path, keeping progress in end and visited so later calls resume. create or resize must run
 * first, and both end with reset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tree;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.BitWriter;

public class Lattice {
    private long width;
    private long height;
    private long size;
    private Node2[] nodes;

    public static void reset(Lattice lattice) {
        if (lattice == null)
            return;

        // Clears the first size nodes to start 999, end 0 and not visited; nodes past size in a
        // reused longer array are left alone.
        for (int i = 0; i < lattice.size; i++) {
            lattice.nodes[i].setStart(999);
            lattice.nodes[i].setEnd(0);
            lattice.nodes[i].setVisited(false);
        }
    }

    public static void updateRange(Lattice lattice, int sampleIndex, int newBitPlane) {
        Node2 node = lattice.nodes[sampleIndex];

        // Stops at the first ancestor whose start is already no greater, since ancestors never
        // exceed their children. So each start is the minimum given for any leaf below it since
        // reset: values 3 then 5 on sibling leaves leave parent and root at 3.
        while (!(node == null || node.getStart() <= newBitPlane)) {
            node.setStart(newBitPlane);
            node = node.getParent();
        }
    }

    public static void emit(BitWriter stream, Lattice lattice, int sampleIndex, int threshold) {
        Stack2<Node2> stack = new Stack2<>();

        Node2 node = lattice.nodes[sampleIndex];
        // The root is not stacked, so the loop starts at the root and pops toward the leaf.
        while (node.getParent() != null) {
            stack.push(node);
            node = node.getParent();
        }

        for (int bpno = 0; ; ) {
            // bpno carries the parent's level, and a node already further along resumes from its
            // own end.
            if (bpno > node.getEnd()) {
                node.setEnd(bpno);
            } else {
                bpno = node.getEnd();
            }

            // Writes 0 for each level below start, then a 1 once on the first visit, and bpno
            // stays at start for the children. On a fresh lattice with threshold 4 and root start
            // 2, the bits are 0, 0, 1; a child with start 3 then adds 0, 1.
            for (; bpno < threshold; bpno++) {
                if (bpno < node.getStart()) {
                    BitWriter.writeBits(stream, 0, 1);
                } else {
                    if (!node.isVisited()) {
                        BitWriter.writeBits(stream, 1, 1);
                        node.setVisited(true);
                    }
                    break;
                }
            }

            // If threshold comes first, no 1 is written and end keeps threshold, so a later call
            // with a larger threshold continues without repeats.
            node.setEnd(bpno);

            if (stack.size() == 0)
                break;

            node = stack.pop();
        }
    }

    public static Lattice create(long width, long height) {
        Lattice result = new Lattice();

        result.height = height;
        result.width = width;

        long nplen;
        int numberNodes, lastNodeCount, parentIndex, childIndex, rowLength;
        int m, n;
        int depth;
        int parentNodesStart;

        int[] nhv = new int[32];
        int[] nwv = new int[32];

        nwv[0] = (int) width;
        nhv[0] = (int) height;

        result.size = 0;
        depth = 0;
        do {
            n = nwv[depth];
            m = nhv[depth];

            // The int product is masked to unsigned 32 bits, and sizing stops at the first level
            // with one node, or zero for an empty grid. A 3x2 grid gives 6 + 2 + 1 = 9 nodes.
            nplen = m * n & 0xFFFFFFFFL;

            nwv[depth + 1] = (nwv[depth] + 1) / 2;
            nhv[depth + 1] = (nhv[depth] + 1) / 2;

            result.size += nplen;
            depth++;
        } while (nplen > 1);

        result.nodes = new Node2[(int) result.size];
        for (int sizeIndex = 0; sizeIndex < result.size; sizeIndex++)
            result.nodes[sizeIndex] = new Node2();

        if (result.size > 0) {
            // set parent pointers...
            parentIndex = 0;
            int res = (int) (result.height * result.width);
            // parentIndex walks a level in row order, while childIndex is the parent slot in the
            // next level, which starts after the width*height leaves.
            parentNodesStart = res;

            for (int rn = 0; rn < (depth - 1); rn++) {
                numberNodes = nhv[rn];
                lastNodeCount = nwv[rn];
                childIndex = (int) parentNodesStart;
                rowLength = nwv[rn];
                for (int yo = 0; yo < numberNodes; yo++) {
                    // Each pair of adjacent nodes shares one parent, and an odd last node gets its
                    // own. In 3x2, leaves 0, 1, 3 and 4 go to 6, leaves 2 and 5 go to 7, and 6 and
                    // 7 go to root 8.
                    for (int s = -1; s < (lastNodeCount - 1); ) {
                        result.nodes[parentIndex].setParent(result.nodes[childIndex]);
                        parentIndex++;
                        s += 1;

                        if (s < (lastNodeCount - 1))
                            result.nodes[parentIndex].setParent(result.nodes[childIndex]);
                        else {
                            childIndex += 1;
                            break;
                        }

                        parentIndex++;
                        s += 1;
                        childIndex += 1;
                    }

                    // After an even row that is not the last, childIndex rewinds so the next row
                    // shares these parents.
                    if ((yo & 1) <= 0 && yo != (numberNodes - 1)) {
                        childIndex = (int) parentNodesStart;
                        parentNodesStart += rowLength;
                    } else {
                        parentNodesStart = childIndex;
                    }
                }
            }

            result.nodes[parentIndex].setParent(null);
        }

        reset(result);
        return result;
    }

    /**
     * Parent links are rebuilt only when the dimensions change. The nodes array grows when the
     * new size needs more nodes. The lattice is always reset.
     */
    public static Lattice resize(Lattice lattice, long width, long height) {
        long nplen;
        int numberNodes, lastNodeCount, parentIndex, childIndex, rowLength;
        int m, n;
        int depth;
        int parentNodesStart;

        int[] nhv = new int[32];
        int[] nwv = new int[32];

        if (lattice.width != width || lattice.height != height) {

            lattice.width = width;
            lattice.height = height;

            nwv[0] = (int) width;
            nhv[0] = (int) height;

            lattice.size = 0;
            depth = 0;
            do {
                n = nwv[depth];
                m = nhv[depth];

                nplen = m * n & 0xFFFFFFFFL;

                nwv[depth + 1] = (nwv[depth] + 1) / 2;
                nhv[depth + 1] = (nhv[depth] + 1) / 2;

                lattice.size += nplen;
                depth++;
            } while (nplen > 1);

            if (lattice.nodes.length < lattice.size) {
                lattice.nodes = new Node2[(int) lattice.size];
                for (int sizeIndex = 0; sizeIndex < lattice.size; sizeIndex++)
                    lattice.nodes[sizeIndex] = new Node2();
            }

            // set parent pointers...
            parentIndex = 0;
            int res = (int) (lattice.height * lattice.width);
            parentNodesStart = res;

            for (int rn = 0; rn < (depth - 1); rn++) {
                numberNodes = nhv[rn];
                lastNodeCount = nwv[rn];
                childIndex = (int) parentNodesStart;
                rowLength = nwv[rn];
                for (int yo = 0; yo < numberNodes; yo++) {
                    for (int s = -1; s < (lastNodeCount - 1); ) {
                        lattice.nodes[parentIndex].setParent(lattice.nodes[childIndex]);
                        parentIndex++;
                        s += 1;

                        if (s < (lastNodeCount - 1))
                            lattice.nodes[parentIndex].setParent(lattice.nodes[childIndex]);
                        else {
                            childIndex += 1;
                            break;
                        }

                        parentIndex++;
                        s += 1;
                        childIndex += 1;
                    }

                    if ((yo & 1) <= 0 && yo != (numberNodes - 1)) {
                        childIndex = (int) parentNodesStart;
                        parentNodesStart += rowLength;
                    } else {
                        parentNodesStart = childIndex;
                    }
                }
            }

            lattice.nodes[parentIndex].setParent(null);
        }

        reset(lattice);
        return lattice;
    }
}
