/*
 * Builds and walks a pyramid of Node2 objects over a width by height grid. Level 0 has one node
 * per cell, each coarser level halves both sizes rounded up, and each node links to the node
 * covering it one level up, ending in a single root. All nodes sit in one array, finest level
 * first in row-major order and the root last. After resetNodes, propagateLevel lowers levels along
 * a leaf's path to the root, and walkTiles then walks that path from root to leaf, writing bits
 * and recording progress in each node.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.tiles;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.codec.entropy.BitWriter;

public class TileGrid {
    private long width;
    private long height;
    private long nodeCount;
    private Node2[] nodes;
    private long dataSize;

    public static void resetNodes(TileGrid grid) {
        if (grid != null) {
            // Only the first nodeCount nodes are reset, and a null grid does nothing. Level 999 is
            // above any smaller level given to propagateLevel, so the first call for a leaf lowers
            // its whole path.
            for (int index = 0; (long) index < grid.nodeCount; ++index) {
                grid.nodes[index].setLevel(999);
                grid.nodes[index].setPosition(0);
                grid.nodes[index].setVisited(false);
            }
        }
    }

    public static void propagateLevel(TileGrid grid, int leafIndex, int level) {
        Node2 node = grid.nodes[leafIndex];

        // Each call keeps a node's level at or below its children's, so the first node already at
        // or below level means its ancestors are too. In a 3x3 grid, level 3 at leaf 0 sets nodes
        // 0, 9 and 13; level 5 at leaf 1 then changes node 1 and stops at node 9.
        while (node != null && node.getLevel() > level) {
            node.setLevel(level);
            node = node.getParent();
        }
    }

    public static void walkTiles(BitWriter writer, TileGrid grid, int leafIndex, int threshold) {
        Stack2<Node2> stack = new Stack2<>();
        int low = 0;
        Node2 node = grid.nodes[leafIndex];

        // Collect the path from the leaf up to the root, then walk it back down.
        while (node.getParent() != null) {
            stack.push(node);
            node = node.getParent();
        }

        while (true) {
            // low carries down from the parent: a node whose stored position is behind low is
            // moved up to it, and one ahead of low raises low.
            if (low <= node.getPosition()) {
                low = node.getPosition();
            } else {
                node.setPosition(low);
            }

            // Each level step below node.level writes 0. On reaching the level, an unvisited node
            // gets one 1 and is marked, and the next pass breaks. For example, root level 2 with
            // threshold 4 writes 0,0,1 and stores position 2, and a child at level 3 then adds
            // 0,1. A later walk over the same nodes writes nothing for them.
            while (low < threshold) {
                if (low < node.getLevel()) {
                    BitWriter.writeBits(writer, 0, 1);
                    ++low;
                } else if (node.isVisited()) {
                    break;
                } else {
                    BitWriter.writeBits(writer, 1, 1);
                    node.setVisited(true);
                }
            }

            node.setPosition(low);
            if (stack.size() == 0) {
                return;
            }

            node = stack.pop();
        }
    }

    public static TileGrid create(long width, long height) {
        TileGrid grid = new TileGrid();
        grid.height = height;
        grid.width = width;
        int levelCount = 0;
        int[] widths = new int[32];
        int[] heights = new int[32];
        widths[0] = (int) width;
        heights[0] = (int) height;
        grid.nodeCount = 0L;

        // Each level halves the dimensions (rounded up) until a single node remains.
        long levelNodes;
        do {
            // The int product is read as unsigned 32-bit. For 3x3 the passes give 9, 4 and then 1
            // node, so nodeCount is 14 and levelCount is 3. A zero width or height makes one pass
            // with no nodes.
            levelNodes = (long) (widths[levelCount] * heights[levelCount]) & 4294967295L;
            widths[levelCount + 1] = (widths[levelCount] + 1) / 2;
            heights[levelCount + 1] = (heights[levelCount] + 1) / 2;
            grid.nodeCount += levelNodes;
            ++levelCount;
        } while (levelNodes > 1L);

        grid.nodes = new Node2[(int) grid.nodeCount];

        for (int index = 0; (long) index < grid.nodeCount; ++index) {
            grid.nodes[index] = new Node2();
        }

        grid.dataSize = grid.nodeCount * 24L;
        if (grid.nodeCount > 0L) {
            int child = 0;
            int parent = (int) (grid.height * grid.width);
            int parentRowStart = parent;

            // Link every node to its parent on the next coarser level.
            for (int level = 0; level < levelCount - 1; ++level) {
                for (int row = 0; row < heights[level]; ++row) {
                    for (int column = widths[level]; --column >= 0; parent++) {
                        grid.nodes[child++].setParent(grid.nodes[parent]);
                        if (--column >= 0) {
                            grid.nodes[child++].setParent(grid.nodes[parent]);
                        }
                    }

                    // After an even row that is not the last, parent rewinds to the start of the
                    // same parent row so the next row shares it; otherwise the row start moves on.
                    // For 3x3, rows 0 and 1 map to nodes 9 and 10, and row 2 maps to 11 and 12.
                    if ((row & 1) <= 0 && row != heights[level] - 1) {
                        parent = parentRowStart;
                        parentRowStart += widths[level];
                    } else {
                        parentRowStart = parent;
                    }
                }
            }

            // child now indexes the root, the last node: index 13 for 3x3, or 0 for 1x1.
            grid.nodes[child].setParent(null);
        }

        resetNodes(grid);
        return grid;
    }

    public static TileGrid reinitialize(TileGrid grid, long width, long height) {
        int[] widths = new int[32];
        int[] heights = new int[32];
        // Reuses the existing nodes array and Node2 objects without allocating, so the recomputed
        // node count must fit within that array. When the sizes are unchanged, only the reset
        // below runs.
        if (grid.width != width || grid.height != height) {
            grid.width = width;
            grid.height = height;
            int levelCount = 0;
            widths[0] = (int) width;
            heights[0] = (int) height;
            grid.nodeCount = 0L;

            long levelNodes;
            do {
                levelNodes = (long) (widths[levelCount] * heights[levelCount]) & 4294967295L;
                widths[levelCount + 1] = (widths[levelCount] + 1) / 2;
                heights[levelCount + 1] = (heights[levelCount] + 1) / 2;
                grid.nodeCount += levelNodes;
                ++levelCount;
            } while (levelNodes > 1L);

            int child = 0;
            int parent = (int) (grid.height * grid.width);
            int parentRowStart = parent;

            for (int level = 0; level < levelCount - 1; ++level) {
                for (int row = 0; row < heights[level]; ++row) {
                    for (int column = widths[level]; --column >= 0; parent++) {
                        grid.nodes[child++].setParent(grid.nodes[parent]);
                        if (--column >= 0) {
                            grid.nodes[child++].setParent(grid.nodes[parent]);
                        }
                    }

                    if ((row & 1) <= 0 && row != heights[level] - 1) {
                        parent = parentRowStart;
                        parentRowStart += widths[level];
                    } else {
                        parentRowStart = parent;
                    }
                }
            }

            grid.nodes[child].setParent(null);
        }

        resetNodes(grid);
        return grid;
    }
}
