package com.belvovio.viewer.internal.layout7;

final class SiblingMatcher extends LabelStyle {
    SiblingMatcher(MarkdownText context, int marker) {
        super(context, marker);
    }

    @Override
    final boolean matches(InlineNode node) {
        // Only nodes of type 9 are accepted:
        if (node.getType() != 9) {
            return false;
        }
        // If the block is already closed:
        if (isClosed()) {
            return false;
        }
        if (!ListPictureInfo.accepts(this, node)) {
            return false;
        }
        final InlineNode previous;
        // If there is no node before this one:
        if ((previous = getPrevious()) == null) {
            return false;
        }
        // If the previous node is closed:
        if (previous.isClosed()) {
            // A closed previous node is accepted without the temporary attach.
            return true;
        }
        // Attaching the node and checking whether the previous node has a next node:
        attach(node);
        // The node is attached only to read the previous node's next link. unlink runs before
        // either result is returned.
        final InlineNode next = previous.getNext();
        unlink();
        if (next != null) {
            return true;
        }
        return false;
    }

    @Override
    final int getType() {
        return 8;
    }

    @Override
    protected final boolean allowsChildren() {
        return false;
    }
}
