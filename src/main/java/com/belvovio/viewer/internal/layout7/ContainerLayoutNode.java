/*
 * Keeps a layout container's children and moves them in from a linked node. It also finds visible
 * children at either end and steps between siblings, jumping over skippable nodes by their whole
 * span. findMatchingBox descends from the first or last child through rows to a shape node. The
 * sibling walks stop as soon as they reach a node whose parent is not this container.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ContainerLayoutNode extends LayoutNode2 {
    private boolean flagged;

    final boolean getFlagged() {
        return flagged;
    }

    final void setFlagged(boolean value) {
        flagged = value;
    }

    boolean allowsChildren() {
        return true;
    }

    /**
     * Both attachChildren and detachChildren move the same children. The flag only reaches
     * removeChild on the linked node.
     */
    final void attachChildren() throws Exception {
        relayoutChildren(true);
    }

    final void detachChildren() throws Exception {
        relayoutChildren(false);
    }

    // Moves the children of the linked node into this node.
    private void relayoutChildren(boolean attach) throws Exception {
        getSpan();
        // Without a linked node there is nothing to move, so the node is left unchanged.
        if (getLinkedNode() == null) return;
        ContainerLayoutNode self = this;
        // Each child is removed from the linked node first and then appended here. The loop runs
        // over the collection that collectSiblings returned before any removal.
        for (DocumentPart2 child : ((LayoutNode2) getLinkedNode()).collectSiblings((DocumentPart2) null, (DocumentPart2) null)) {
            ContainerLayoutNode loopSelf = this;
            ((LayoutNode2) getLinkedNode()).removeChild(child, attach);
            appendChild(child);
        }
    }

    final DocumentPart2 findNextVisible() {
        return findNextVisibleFrom(getLastChild());
    }

    /**
     * Returns null when there are no children. A null start means the last child. A skippable
     * start is replaced by the nearest non-skippable node before it.
     */
    final DocumentPart2 findNextVisibleFrom(DocumentPart2 node) {
        if (hasNoChildren()) return null;
        if (node == null) node = getLastChild();
        if (NodeHelper.isSkippable(node)) return findPrevSibling(node);
        return node;
    }

    /**
     * Starts at the first child and moves forward past skippable nodes. Returns null for an empty
     * container.
     */
    final DocumentPart2 findPrevVisible() {
        if (hasNoChildren()) return null;
        if (NodeHelper.isSkippable(getFirstChild())) return findNextSibling(getFirstChild());
        return getFirstChild();
    }

    /**
     * Scans forward while siblings still belong to this container. A skippable sibling is jumped
     * by resuming after the last node of its span, so a whole skipped run is passed in one step.
     */
    final DocumentPart2 findNextSibling(DocumentPart2 node) {
        if (node != null) {
            node.getParentNode();
        }
        DocumentPart2 sibling = node.getNextSibling();
        while (sibling != null && sibling.getParentNode() == this) {
            if (!NodeHelper.isSkippable(sibling)) return sibling;
            sibling = sibling.getSpan().getLastNode().getNextSibling();
        }
        return null;
    }

    /**
     * Mirror of findNextSibling. It scans backward and resumes before the first node of a skipped
     * span.
     */
    final DocumentPart2 findPrevSibling(DocumentPart2 node) {
        if (node != null) {
            node.getParentNode();
        }
        DocumentPart2 sibling = node.getPreviousSibling();
        while (sibling != null && sibling.getParentNode() == this) {
            if (!NodeHelper.isSkippable(sibling)) return sibling;
            sibling = sibling.getSpan().getFirstNode().getPreviousSibling();
        }
        return null;
    }

    /**
     * Checks the half-open range from `from` up to but not including `to`. If `to` is never met,
     * the range runs to the end of the sibling chain.
     */
    static boolean containsNonEmpty(DocumentPart2 from, DocumentPart2 to) {
        for (DocumentPart2 cursor = from; cursor != null && cursor != to; cursor = cursor.getNextSibling()) {
            if (!cursor.isEmpty()) return true;
        }
        return false;
    }

    // Descends through the first or last rows to the nearest node of type 32.
    final ShapeNode2 findMatchingBox(boolean fromStart, boolean flag) throws Exception {
        LayoutNode2 node;
        if (fromStart) {
            ContainerLayoutNode self = this;
            node = (TableCell) getFirstChild();
        } else {
            ContainerLayoutNode self = this;
            node = (TableCell) getLastChild();
        }
        LayoutNode2 current = node;

        // A missing child, or one whose type is not 8, is returned as it is, without any descent.
        if (node == null || current.getNodeType() != 8) return (ShapeNode2) current;

        final ImageNode image = (ImageNode) current;
        LayoutNode5 row = (LayoutNode5) image.getFirstChild();

        // From the end, a trailing end-marker row is stepped over so the search starts on the last
        // real row.
        if (!fromStart) {
            row = (LayoutNode5) image.getLastChild();
            if (row.isEndMarker()) row = (LayoutNode5) row.getPreviousSibling();
        }

        for (; row != null; row = fromStart ? (LayoutNode5) row.getNextSibling() : (LayoutNode5) row.getPreviousSibling()) {
            current = row;
            while (current != null && 32 != current.getNodeType()) {
                current = fromStart ? (LayoutNode2) current.getFirstChild() : (LayoutNode2) current.getLastChild();
            }
            // The loop breaks only when the image is not a continuation. Otherwise every row is
            // scanned, and the result of the last row visited is returned, which may be null.
            if (current != null && !image.isContinuation()) {
                break;
            }
        }
        return (ShapeNode2) current;
    }
}
