/*
 * Holds a table row element together with its style declarations and the borders read from those
 * declarations once, at construction.
 */
package com.belvovio.viewer.internal.layout7;

final class RowContext {
    private CellBorders2 styleInfo;
    private HtmlElement row;
    private StyleDeclarations node;

    RowContext(HtmlElement row, StyleDeclarations node) {
        this.row = row;
        this.styleInfo = CellBorders2.readBorders(node, false);
        this.node = node;
    }

    final HtmlElement getRow() {
        return this.row;
    }

    final CellBorders2 getStyleInfo() {
        return this.styleInfo;
    }

    final boolean isHeaderRow() {
        // Only a tag equal to thead counts as a header row; a null tag gives false rather than an
        // exception.
        return "thead".equals(this.row.getTag());
    }

    public final StyleDeclarations getNode() {
        return this.node;
    }
}
