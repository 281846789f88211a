/*
 * Adapts a Graphic to LayoutNode3, answering each layout query from the wrapped node. Width and
 * height share one packed long, seeded from the node's page bounds and read through ensureSize.
 * computeSize instead packs the values stored under attributes 4160 and 4161 when both are
 * positive. Several queries return a fixed false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;

final class NodeAdapter extends LayoutNode3 {
    private Graphic node;

    NodeAdapter(Graphic node) {
        this.node = node;
        // The getters below read the width from the low 32 bits of packedSize and the height
        // through FloatBits.highFloat.
        this.packedSize = this.node.getBoundsInPage().toPackedLong();
    }

    @Override
    final void attach(TextElement5 parent) {
        // The parent is recorded only when it has neither a linked element nor a parent of its
        // own; otherwise attachedElement keeps its earlier value.
        boolean isAttached = parent.getLinked() != null || parent.getParent() != null;
        if (!isAttached) {
            attachedElement = parent;
        }
    }

    @Override
    final double getWidth() throws Exception {
        ensureSize();
        // The cast to int keeps the low 32 bits of packedSize.
        return Float.intBitsToFloat((int) packedSize);
    }

    @Override
    final double getHeight() throws Exception {
        ensureSize();
        return FloatBits.highFloat(packedSize);
    }

    @Override
    protected final long computeSize() throws Exception {
        // Both attributes must hold Double values for these casts. A zero or negative value in
        // either one falls back to the base computation.
        double width = (Double) node.getAttributesMap().getAttribute(4160);
        double height = (Double) node.getAttributesMap().getAttribute(4161);
        boolean hasDimensions = width > 0 && height > 0;
        if (hasDimensions) {
            return FloatBits.pack((float) width, (float) height);
        }
        return super.computeSize();
    }

    @Override
    final boolean hasPositiveSize() {
        double width = (Double) node.getAttributesMap().getAttribute(4160);
        double height = (Double) node.getAttributesMap().getAttribute(4161);
        return width > 0 && height > 0;
    }

    @Override
    final Node2 getNode() {
        return node;
    }

    @Override
    final boolean isSelected() {
        return node.isPlainShape();
    }

    @Override
    final boolean isEditable() {
        return node.isLineType();
    }

    @Override
    final boolean isPrintable() throws Exception {
        return isRenderable(node);
    }

    @Override
    final boolean hasStrokeWidth() {
        // The type check comes first so the cast to ShapeNode5 is reached only for type 18, and
        // the null check guards the calls on the stroke.
        return node.getNodeType() == 18
                && ((ShapeNode5) node).getShapeProxy().getStroke() != null
                && ((ShapeNode5) node).getShapeProxy().getStroke().isEnabled()
                && ((ShapeNode5) node).getShapeProxy().getStroke().getWeight() > 0;
    }

    @Override
    final boolean isHiddenFlag() {
        return node.getShapeProxy().isHiddenShape();
    }

    @Override
    final String getValueText() {
        return node.getCaption();
    }

    @Override
    final String getTargetUrl() {
        return node.getTarget();
    }

    @Override
    final String getLinkTarget() {
        // Returns the same target as getTargetUrl.
        return node.getTarget();
    }

    @Override
    final boolean hasChildNodes() {
        return node.hasChildShapes();
    }

    @Override
    final boolean isEmpty() {
        return node.isArtText();
    }

    @Override
    final boolean isLocked() {
        return false;
    }

    @Override
    final boolean isVisibleInPage() {
        return false;
    }

    @Override
    final boolean isGroupMember() {
        return false;
    }

    @Override
    final int getNodeType() {
        return node.getLayoutType();
    }

    @Override
    final boolean isDirty() {
        return node.isSpecialType();
    }
}
