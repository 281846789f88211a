/*
 * An inline node of type 4 that has no first child and reports that it allows no children; it
 * accepts a node only when it is not blocked, the node is of type 5, and an autolink lies between
 * the two.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeBlock extends AbstractPriorityBase {
    ShapeBlock(MarkdownText node, int offset) {
        super(node, offset);
    }

    @Override
    final InlineNode getFirstChild() {
        return null;
    }

    @Override
    final boolean acceptChild(InlineNode child) {
        return !isBlocked() && child.getType() == 5 && EmailAutolink.isAutolinkBetween(this, child);
    }

    @Override
    final int getType() {
        return 4;
    }

    @Override
    protected final boolean allowsChildren() {
        return false;
    }
}
