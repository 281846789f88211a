/*
 * Gives layout nodes an (order, count) position key so they can be compared against a page
 * context's end ordinal. Node types 1, 2, 16 and 1024 get a computed key, and every other type
 * shares the UNBOUNDED instance. checkOrder asks the end ordinal to compare itself with a node's
 * key, and subclasses may override that comparison.
 */
package com.belvovio.viewer.internal.layout7;

class NodeOrdinal {

    static NodeOrdinal ORIGIN = new NodeOrdinal(0, 0);

    /**
     * Assigned in the static block after ORIGIN is built. This ordering works because the private
     * constructor never reads it, while computeOrder and computeCount do.
     */
    private static NodeOrdinal UNBOUNDED;
    private int order;
    private int count;

    private NodeOrdinal(int order, int count) {
        this.order = order;
        this.count = count;
    }

    NodeOrdinal(LayoutNode2 node) {
        this.order = computeOrder(node);
        this.count = computeCount(node);
    }

    static NodeOrdinal of(LayoutNode2 node) {
        // Returns a fresh ordinal for the four supported types and the shared UNBOUNDED instance
        // for any other type.
        switch (node.getNodeType()) {
            case 1:
            case 2:
            case 16:
            case 1024:
                return new NodeOrdinal(node);
            default:
                return UNBOUNDED;
        }
    }

    // compares order first, then count
    final boolean isBefore(NodeOrdinal other) {
        // True when other sorts strictly ahead of this: (2,3).isBefore((2,1)) is true, while equal
        // ordinals give false.
        if (other.order < this.order || other.order == this.order && other.count < this.count) {
            return true;
        }

        return false;
    }

    static boolean isBeforeRoot(LayoutNode2 node, TableCell cachedPage) {
        return checkOrder(of(node), cachedPage);
    }

    static boolean checkOrder(NodeOrdinal ordinal, TableCell cachedPage) {
        boolean result;
        NodeOrdinal endOrdinal = cachedPage.getContext().getEndOrdinal();
        // This call reduces to ordinal.isBefore(endOrdinal), so the result is true only when the
        // end ordinal sorts strictly ahead of the node's ordinal.
        result = endOrdinal.isOrderedBefore(ordinal, cachedPage);
        if (!result) {
            Object[] args = new Object[]{cachedPage, ordinal, endOrdinal};
        }

        return result;
    }

    /**
     * The base version ignores page; it is protected so that subclasses can take the page into
     * account.
     */
    protected boolean isOrderedBefore(NodeOrdinal ord, TableCell page) {
        return ord.isBefore(this);
    }

    private static int computeOrder(LayoutNode2 node) {
        switch (node.getNodeType()) {
            case 1:
            case 2:
                // Types 1 and 2 use the container's index plus one, so a container at index 0
                // gives order 1. Types 16 and 1024 get order 0.
                return node.getContainer().getIndex() + 1;
            case 16:
            case 1024:
                return 0;
            default:
                return UNBOUNDED.order;
        }
    }

    private static int computeCount(LayoutNode2 node) {
        switch (node.getNodeType()) {
            case 1:
                return UNBOUNDED.count;
            case 2:
                // Walks the container's children from the first one to node, giving a 1-based
                // position, so the third child gets count 3. Each sibling must be a ColumnPart.
                int count = 1;

                for (ColumnPart column = (ColumnPart) node.getContainer().getFirstChild(); column != node; column = (ColumnPart) column.getNextSibling()) {
                    ++count;
                }

                return count;
            case 16:
                int rowCount = 0;

                // Counts the node and all its previous rows, so a row with two predecessors gets
                // 3.
                for (LayoutNode5 row = (LayoutNode5) node; row != null; row = (LayoutNode5) row.getPrevious()) {
                    ++rowCount;
                }

                return rowCount;
            case 1024:
                return UNBOUNDED.count;
            default:
                return UNBOUNDED.count;
        }
    }

    static {
        UNBOUNDED = new NodeOrdinal(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
