/*
 * Walks a column part's children as AnimationNode wrappers between one visitStart and one
 * visitEnd, giving each the same lazily computed index.
 */
package com.belvovio.viewer.internal.layout7;

final class ChildSequenceNode extends ParagraphCollection2 {
    /**
     * Integer.MIN_VALUE marks the index as not yet computed, so computeIndex runs on first use and
     * its result is reused for later children and visits.
     */
    private int cachedIndex = Integer.MIN_VALUE;

    ChildSequenceNode(DocumentPart2 part) {
        super(part);
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        // documentPart has to be a ColumnPart here, or the cast throws ClassCastException.
        ColumnPart part = (ColumnPart)this.documentPart;
        visitor.visitStart(this);

        for (ColumnPart child : part.getChildren()) {
            (new AnimationNode(child, this.documentPart.getOwner(), this.getIndex())).accept(visitor);
        }

        visitor.visitEnd();
    }

    private int getIndex() throws Exception {
        if (this.cachedIndex == Integer.MIN_VALUE) {
            this.cachedIndex = ColumnPart.computeIndex((ColumnPart)this.documentPart);
        }

        return this.cachedIndex;
    }
}
