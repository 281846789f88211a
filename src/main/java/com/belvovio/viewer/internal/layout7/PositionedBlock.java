/*
 * Lays out a block whose height comes from its last child plus an optional fallback node. The
 * primary and fallback text nodes are built lazily from style templates chosen by type ids that
 * subclasses supply. Each is sized to this block's width, attached here and cached in a field, so
 * the first call fixes which template is used. Height, minimum height and measureWithFallback all
 * add fallbackHeight to a child measurement.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

abstract class PositionedBlock extends LayoutNode2 {
    private TextPart primaryNode;
    private DocumentPart2 fallbackNode;

    @Override
    final void remove() throws Exception {
        // Detaches from the owning column through the binder before clearing the owner, then drops
        // this block from the binder's children.
        if (null != getOwner()) {
            PositionedBlock block = this;
            ((OperandBinder) getBinder()).attach((ColumnPart) getOwner(), (PositionedBlock) null);
            attachTo(null);
        }

        if (null != getBinder())
            getBinder().removeChild(this);
    }

    @Override
    final int getHeight() throws Exception {
        PositionedBlock block = this;
        // Needs at least one child. The stored height is the last child's top plus its height plus
        // the fallback height; for example, top 40, height 12 and fallback 8 give 60.
        int top = ((RedBlackNode) getLastChild()).getTop();
        PositionedBlock block1 = this;
        super.setHeight(top + ((RedBlackNode) getLastChild()).getHeight() + fallbackHeight());
        return super.getHeight();
    }

    @Override
    final int measureMinHeight() throws Exception {
        PositionedBlock block = this;
        return ((RedBlackNode) getLastChild()).getTop()
                + getLastChild().measureMinHeight()
                + fallbackHeight();
    }

    @Override
    final int getBaseline() {
        return 0;
    }

    final TextPart getPrimaryNode() throws Exception {
        if (primaryNode == null) {
            int typeId = primaryTypeId();
            // useFallback is only consulted on the first call, since the created node is cached.
            if (useFallback()) {
                typeId = alternateTypeId();
            }

            ShapeNode shape;
            (shape = getStyleContext().getTemplates().findTemplate(typeId)).getFirstChild();
            primaryNode = (TextPart)shape.getFirstChild();
            primaryNode.setWidth(getWidth());
            primaryNode.attachTo(this);
        }

        return primaryNode;
    }

    final TextPart getFallbackNode() throws Exception {
        if (fallbackNode == null) {
            ShapeNode shape;
            DocumentPart2 node1;
            if ((shape = getStyleContext().getTemplates().findTemplate(fallbackTypeId())) != null) {
                shape.getFirstChild();
                node1 = (TextPart)shape.getFirstChild();
                node1.setWidth(getWidth());
            } else
                node1 = new ShapeNode2();

            node1.attachTo(this);
            fallbackNode = node1;
        }

        return ObjectUtil.cast(fallbackNode, TextPart.class);
    }

    final int measureWithFallback() throws Exception {
        return getPrimaryNode().getHeight() + fallbackHeight();
    }

    final void relinkChildren(PositionedBlock block, boolean flag) throws Exception {
        PositionedBlock block1 = this;
        RedBlackNode node1 = (RedBlackNode)getFirstChild();
        // Stops at the first child whose owner is no longer this block; the next sibling is read
        // after rotateWith has run.
        while (node1 != null && node1.getOwner() == this) {
            node1.rotateWith(block, false);
            RedBlackNode node2 = node1;
            node1 = (RedBlackNode)node2.getNextSibling();
        }
    }

    private int fallbackHeight() throws Exception {
        // The fallback height counts unless the settings are locked and the fallback node is not
        // visible.
        if (getFallbackNode() != null && (!getSettings().isLocked() || getFallbackNode().isVisible()))
            return getFallbackNode().getHeight();

        return 0;
    }

    protected abstract boolean useFallback() throws Exception;

    protected abstract int primaryTypeId();

    protected abstract int alternateTypeId();

    protected abstract int fallbackTypeId();
}
