/*
 * Tracks one element of a math markup tree with a link to its parent, so lookups for the nearest
 * mover, munder or mtable walk up from the node itself. Row counting is kept on the nearest mtable
 * ancestor and grows the paragraph format's layout as rows are added. An index and a start mark
 * give the span of children seen since markStart.
 */
package com.belvovio.viewer.internal.layout7;

final class MathNode {
    private Paragraph container;
    private String tagName;
    private MathNode parent;
    private int index;
    private boolean marked;
    private int startIndex;
    private int count;

    MathNode(Paragraph paragraph, String element, MathNode parentNode) {
        this.container = paragraph;
        this.tagName = element;
        this.parent = parentNode;
        this.index = -1;
        this.startIndex = -1;
    }

    final void resetRowCount() {
        // Does nothing when no mtable encloses this node, counting the node itself.
        MathNode table = this.findTable();
        if (table != null) {
            table.count = 0;
        }
    }

    final void incrementRowCount() {
        MathNode table = this.findTable();
        if (table != null) {
            table.incrementCount();
        }
    }

    final void markStart() {
        this.startIndex = this.index + 1;
    }

    final MathNode findMover(
    ) {
        // The walk starts at this node, so a mover node returns itself.
        for (MathNode info = this; info != null; info = info.parent) {
            if (!"mover".equals(info.tagName)) continue;
            return info;
        }
        return null;
    }

    final MathNode findMunder(
    ) {
        for (MathNode info = this; info != null; info = info.parent) {
            if (!"munder".equals(info.tagName)) continue;
            return info;
        }
        return null;
    }

    private MathNode findTable(
    ) {
        for (MathNode info = this; info != null; info = info.parent) {
            if (!"mtable".equals(info.tagName)) continue;
            return info;
        }
        return null;
    }

    private void incrementCount() {
        ++this.count;
        ShapeProperties2 format = (ShapeProperties2) this.container.getParagraphFormat();
        // When the count passes the layout's entry count, one new Level2 copy is added. The
        // container's paragraph format must be a ShapeProperties2 or the cast fails.
        if (this.count > format.getLayout().getCount()) {
            format.getLayout().addCopies(new Level2(), 1);
        }
    }

    final Paragraph getContainer() {
        return this.container;
    }

    final String getTagName() {
        return this.tagName;
    }

    final int getIndex() {
        return this.index;
    }

    final void setIndex(int value) {
        this.index = value;
    }

    final boolean isStarted() {
        return this.startIndex != -1;
    }

    final int getSpan() {
        // Counts from the slot after markStart. For example, index 2 then markStart gives start 3,
        // and a later index of 5 gives span 2, which isEvenSpan reports as even. Before any mark
        // the span is -1.
        return this.startIndex != -1 ? this.index - this.startIndex : -1;
    }

    final boolean isEvenSpan() {
        return this.startIndex != -1 && (this.index - this.startIndex) % 2 == 0;
    }

    final boolean isMarked() {
        return this.marked;
    }

    final void setMarked(boolean value) {
        this.marked = value;
    }
}
