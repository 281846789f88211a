/*
 * Builds a table at the writer's cursor through a small state machine: 0 outside a table, 1 inside
 * a table, 2 inside a row, 3 inside a cell. Each start method requires the state just outside it
 * and each end returns to it, and calls made out of order throw IllegalStateException. endTable
 * and endRow first close whatever is still open below them.
 */
package com.belvovio.viewer.internal.layout7;

final class TableWriter {
    private DocumentBuilder2 writer;
    private int state;
    private FieldBegin currentTable;
    private ShapeWrapper currentRow;

    TableWriter(DocumentBuilder2 writer) {
        this.writer = writer;
    }

    final FieldBegin startTable() {
        if (this.state != 0) {
            throw new IllegalStateException("Cannot start a table in this state.");
        } else {
            // A paragraph is inserted first when the cursor is mid-paragraph, so the table node
            // goes in at a paragraph boundary.
            if (!this.writer.isAtParagraphStart()) {
                this.writer.insertParagraph();
            }

            this.currentTable = new FieldBegin(this.writer.getDocument());
            this.writer.insertNodeAtCursor(this.currentTable);
            this.state = 1;
            return this.currentTable;
        }
    }

    final FieldBegin endTable() {
        if (this.state == 3) {
            this.endCell();
        }

        if (this.state == 2) {
            this.endRow();
        }

        if (this.state != 1) {
            throw new IllegalStateException("Cannot end a table in this state.");
        } else {
            // The cursor moves to the start of the table's last node, which is cast to Cell, and
            // the header-footer offsets are zeroed before returning to state 0.
            Cell lastParagraph = (Cell) this.currentTable.getLastNode();
            this.writer.moveToParagraphOffset(lastParagraph, 0);
            this.writer.getHeaderFooter().setStartOffset(0);
            this.writer.getHeaderFooter().setEndOffset(0);
            this.state = 0;
            FieldBegin table = this.currentTable;
            this.currentTable = null;
            return table;
        }
    }

    final ShapeWrapper startRow() {
        if (this.state != 1) {
            throw new IllegalStateException("Cannot start a row in this state.");
        } else {
            ShapeWrapper lastRow;
            CellStyle rowStyle;
            // A later row copies the previous row's style and feeds it into the writer's default
            // run properties; the first row uses the writer's default run properties object
            // itself.
            if ((lastRow = this.currentTable.findLastRow()) != null) {
                CellStyle rowProps;
                rowStyle = (CellStyle) (rowProps = lastRow.getProperties()).copyStyle();
                this.writer.getDefaultRunProperties().inheritFrom(rowStyle);
            } else {
                rowStyle = this.writer.getDefaultRunProperties();
            }

            this.currentRow = new ShapeWrapper(this.writer.getDocument(), rowStyle);
            this.currentTable.addRow(this.currentRow);
            this.state = 2;
            return this.currentRow;
        }
    }

    final ShapeWrapper endRow() {
        if (this.state == 3) {
            this.endCell();
        }

        if (this.state != 2) {
            throw new IllegalStateException("Cannot end a row in this state.");
        } else {
            this.state = 1;
            ShapeWrapper row = this.currentRow;
            this.currentRow = null;
            return row;
        }
    }

    final CellNode startCell() {
        if (this.state != 2) {
            throw new IllegalStateException("Cannot start a cell in this state.");
        } else {
            // Every new cell gets one paragraph and the cursor is moved into it, so content
            // written next lands in this cell.
            CellNode cell = new CellNode(this.writer.getDocument(), this.writer.getDefaultStyleProperties());
            this.currentRow.addCell(cell);
            Cell paragraph = new Cell(this.writer.getDocument(), this.writer.getParagraphProperties(), this.writer.getRunProperties());
            cell.addContent(paragraph);
            this.writer.moveToParagraphOffset(paragraph, 0);
            this.state = 3;
            return cell;
        }
    }

    final void endCell() {
        if (this.state != 3) {
            throw new IllegalStateException("Cannot end a cell in this state.");
        } else {
            this.state = 2;
            // Paragraph properties are synced with the writer on leaving the cell.
            this.writer.syncParagraphProperties();
        }
    }

    final int getState() {
        return this.state;
    }
}
