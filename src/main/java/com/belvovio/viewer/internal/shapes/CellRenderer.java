/*
 * Applies cell formatting to text: each visit first makes the text writable, then formats it from
 * the cell at the given row and column.
 */
package com.belvovio.viewer.internal.shapes;

class CellRenderer implements CellVisitor {
    private TableCollection drawContext;

    public CellRenderer(TableCollection drawContext) {
        this.drawContext = drawContext;
    }

    @Override
    public void visit(int row, int column, TextCursor text) {
        text.ensureWritable();
        CellFormatter.apply(text.format, this.drawContext.getTable(row).getCell(column), text.format.getOwner().getDefaultFormat());
    }
}
