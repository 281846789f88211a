/*
 * Builds and maintains a node's children as a sibling-linked chain of red-black nodes tied to the
 * node's style sheet. getLayoutFor picks a layout by part type. Types 8 and 32 get a new child
 * spliced between the neighbouring stacked and linked layouts' children, or the existing last
 * child. Type 16384 gets a positioned block that the parent binder finds for column item 2. attach
 * releases the style sheet and rotates the first child until its root is the layout chosen for it.
 * removeChild unlinks a part and releases the style sheet once the node has no children left.
 */
package com.belvovio.viewer.internal.layout7;

abstract class PathNodeBase extends StoryNode {
    @Override
    final LayoutNode2 getLayoutFor(DocumentPart2 documentPart) throws Exception {
        documentPart.getParent();
        switch (documentPart.getType()) {
            case 8:
            case 32: {
                if (null == this.getFirstChild()) {
                    StoryNode prev = this.getStackedLayout();
                    StoryNode next = this.getLinkedLayout();
                    // The new node goes after the stacked layout's last child and before the
                    // linked layout's first child, so it joins the chain between its neighbours; a
                    // missing neighbour passes null.
                    this.insertChild(prev != null ? (RedBlackNode) ((PathNodeBase) prev).getLastChild() : null, next != null ? (RedBlackNode) ((PathNodeBase) next).getFirstChild() : null, new RedBlackNode(), true);
                    if (null != this.getFirstChild()) this.getLastChild();
                    return (LayoutNode2) (DocumentPart2) this.getFirstChild();
                }

                return (LayoutNode2) (DocumentPart2) this.getLastChild();
            }

            case 16384: {
                // Item 2 of the style sheet must be a ColumnPart and the parent an OperandBinder,
                // or the casts fail.
                ColumnPart column = (ColumnPart) this.getStyleSheet().getItem(2);
                PositionedBlock block = ((OperandBinder) this.getParent()).findCandidate(column, true);
                OperandBinder owner = (OperandBinder) block.getParent();
                block.getRoot();
                return block;
            }

            default: {
                // Only types 8, 32 and 16384 are handled.
                throw new IllegalStateException("Unexpected part type.");
            }
        }
    }

    @Override
    final void attach(LayoutBox2 parentPart) throws Exception {
        super.attach(parentPart);
        this.releaseStyleSheet();
        PositionedBlock first = (PositionedBlock) this.getLayoutFor((RedBlackNode) this.getFirstChild());
        // The rotation runs only when the first child's current root differs from the block
        // returned for it.
        if (((RedBlackNode) this.getFirstChild()).getRoot() != first) {
            ((RedBlackNode) this.getFirstChild()).rotateWith(first, false);
        }

    }

    /**
     * Ensures the part is linked, then returns the style sheet of the type-2 ancestor found from
     * the part's parent.
     */
    static Argument styleOf(DocumentPart2 documentPart) {
        documentPart.ensureLinked();
        documentPart.getPage();
        return ((PathNodeBase) documentPart.getParent().findAncestorWithType(2)).getStyleSheet();
    }

    final Argument getStyleArgument() {
        return this.getStyleSheet();
    }

    @Override
    final void removeChild(DocumentPart2 documentPart) throws Exception {
        // Neighbour links are repaired first; the first and last checks below still read the
        // removed part's own links.
        if (null != documentPart.getPreviousSibling()) documentPart.getPreviousSibling().setNextSibling(documentPart.getNextSibling());
        if (null != documentPart.getNextSibling()) documentPart.getNextSibling().setPreviousSibling(documentPart.getPreviousSibling());
        // A neighbour becomes the new first or last child only if it has this same parent;
        // otherwise the field becomes null.
        if (documentPart == this.getFirstChild()) {
            DocumentPart2 sibling = null;
            if (documentPart.getPreviousSibling() != null) sibling = documentPart.getPreviousSibling().getParent() == this ? documentPart.getPreviousSibling() : null;
            this.setFirstChild(sibling);
        }

        if (documentPart == this.getLastChild()) {
            DocumentPart2 sibling = null;
            if (documentPart.getNextSibling() != null) sibling = documentPart.getNextSibling().getParent() == this ? documentPart.getNextSibling() : null;
            this.setLastChild(sibling);
        }

        if (this.getFirstChild() == null && this.getLastChild() == null) this.releaseStyleSheet();
        // Clears the removed part's links and box so it keeps no references into this chain.
        documentPart.setPreviousSibling(null);
        documentPart.setNextSibling(null);
        documentPart.setBox((LayoutBox2) null);
    }

    final void trimChildren(boolean keepNext) throws Exception {
        // Repeats until first and last child coincide, each pass rotating the last child with the
        // root of its next sibling, so each rotation must move the last child.
        if (this.getFirstChild() != this.getLastChild()) while (this.getLastChild() != this.getFirstChild()) {
            ((RedBlackNode) this.getLastChild()).rotateWith((PositionedBlock) ((RedBlackNode) ((RedBlackNode) this.getLastChild()).getNextSibling()).getRoot(), false);
        }

    }
}
