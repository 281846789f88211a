/*
 * Wraps a column part node whose start, end, length and height are stored in thousandths and
 * reports them as floats, with 0 when the node is missing. For example, a startValue of 2500 reads
 * as 2.5. Visiting places the node's content between the positioned start and end callbacks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class PositionedElement extends ParagraphCollection2 {
    private BlockInfo dimensions;

    PositionedElement(DocumentPart2 segment, BlockInfo dimensions) {
        super(segment);
        this.dimensions = dimensions;
    }

    @Override
    final float getStart() {
        return this.node == null ? 0.0f : (float) this.node.startValue() / 1000.0f;
    }

    @Override
    final float getEnd() throws Exception {
        return this.node == null ? 0.0f : (float) this.node.endValue() / 1000.0f;
    }

    @Override
    final float getLength() throws Exception {
        return this.node == null ? 0.0f : (float) this.node.lengthValue() / 1000.0f;
    }

    @Override
    final float getHeight() throws Exception {
        return this.node == null ? 0.0f : (float) this.node.heightValue() / 1000.0f;
    }

    @Override
    final BoundsRect getBounds() throws Exception {
        // The bounds begin at the negated start, take the dimensions block's end value divided by
        // 1000 as the third argument, and end with the element's height.
        return new BoundsRect(-this.getStart(), 0.0f, (float) this.dimensions.endValue() / 1000.0f, this.getHeight());
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        // Without a node, neither callback fires.
        if (this.node == null) {
            return;
        }

        ColumnPart column = (ColumnPart) this.node;
        if (column.isBlockLevel()) {
            column.getOwner().getColumnPart();
        } else {
            column.getOwner().getInlinePart();
        }

        visitor.visitPositionedStart(this);
        this.acceptChildren(visitor, column.getContent());
        visitor.visitPositionedEnd(this);
    }

    final boolean isBlockLevel() {
        return ((ColumnPart) this.node).isBlockLevel();
    }
}
