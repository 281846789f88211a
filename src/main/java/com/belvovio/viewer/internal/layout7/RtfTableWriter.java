/*
 * Writes RTF row definitions (\trowd, row indexes, \lastrow, row properties, \trleft and one
 * \cellx per cell) for tables, and tracks table nesting with a stack of left offsets. For an
 * outermost table the definition is rendered once into a memory buffer and copied to the output.
 * The buffer is kept so the same bytes can be written again when the row ends. resetWithState and
 * popNesting bracket each table. Nested rows are written directly with no buffering.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.IntStack;

final class RtfTableWriter {
    private WriterContext context;
    private TableRowPropertiesWriter rowFormatWriter;
    private CellWriter cellWriter;
    private ByteBuffer2 buffer;
    private TextOutput bufferWriter;
    private IntStack nestingStack = new IntStack();
    private int rowIndex;
    private Paragraph4 pendingRow;
    private int savedRowIndex;
    private boolean needsRowEnd;

    RtfTableWriter(WriterContext context) throws Exception {
        this.context = context;
        rowFormatWriter = new TableRowPropertiesWriter(context);
        cellWriter = new CellWriter(context);
        buffer = new ByteBuffer2();
        bufferWriter = new BufferedStreamWriter(buffer);
    }

    /**
     * Only outermost rows are buffered; savedRowIndex lets popNesting resume numbering after a
     * nested table inside this row.
     */
    final void deferRowWrite(Paragraph4 row) throws Exception {
        if (isNested()) return;
        pendingRow = row;
        savedRowIndex = rowIndex;
        writeDeferredRow();
    }

    /**
     * Nested rows get their definition here, while outer rows repeat the buffered definition
     * unless the output is compact; the row index advances in both cases.
     */
    final void writeRow(Paragraph4 row) throws Exception {
        if (isNested()) {
            writeRowStart(row);
        } else if (!context.getFormat().isCompactOutput()) {
            writeRowEnd();
        }
        rowIndex++;
    }

    final void flushRowEnd() throws Exception {
        if (needsRowEnd) {
            writeRowEnd();
            needsRowEnd = false;
        }
    }

    final void resetWithState(FieldBegin field) {
        nestingStack.push(field.getLeftOffset());
        rowIndex = 0;
        needsRowEnd = false;
    }

    /**
     * Returning to depth 1 means the outer row's definition is still owed, which flushRowEnd then
     * writes from the buffer.
     */
    final void popNesting() {
        nestingStack.pop();
        rowIndex = savedRowIndex;
        needsRowEnd = nestingStack.getCount() == 1;
    }

    /**
     * Flushing before swapping sends pending text to the real output, and flushing again before
     * restoring makes sure the whole definition lands in the buffer.
     */
    private void writeDeferredRow() throws Exception {
        buffer.setPosition(0L);
        buffer.setLength(0L);
        context.getWriter().flush();
        TextOutput savedWriter = context.getWriter().getOutput();
        context.getWriter().setOutput(bufferWriter);
        writeRowStart(pendingRow);
        context.getWriter().flush();
        context.getWriter().setOutput(savedWriter);
        context.getWriter().getOutput().writeBuffer(buffer);
    }

    private void writeRowEnd() throws Exception {
        context.getWriter().flush();
        context.getWriter().getOutput().writeBuffer(buffer);
    }

    private void writeRowStart(Paragraph4 row) throws Exception {
        context.getWriter().writeControlWord("\\trowd");
        context.getWriter().writeIntControlWord("\\irow", rowIndex);
        context.getWriter().writeIntControlWord("\\irowband", rowIndex);
        context.getWriter().writeBoolControlWord("\\lastrow", row.isLastParagraph());

        CellStyle rowStyle = row.getProperties();
        rowFormatWriter.writeRowProperties(rowStyle, false);

        // Uses the offset pushed by resetWithState for the current table. With offset 0, left
        // indent 108 and cell widths 2000 and 3000, this writes \trleft108, \cellx2108 and
        // \cellx5108.
        int leftEdge = nestingStack.peek() + rowStyle.getLeftIndent();
        context.getWriter().writeIntControlWord("\\trleft", leftEdge);

        for (CellNode cell = row.getFirstCell(); cell != null; cell = (CellNode) cell.getNextSibling()) {
            cellWriter.writeCell(cell.getEffectiveProperties(false));
            leftEdge += cell.getCellFormat().getWidth();
            context.getWriter().writeIntControlWord("\\cellx", leftEdge);
        }
    }

    final boolean isNested() {
        return nestingStack.getCount() > 1;
    }

    final int getNestingDepth() {
        return nestingStack.getCount();
    }
}
