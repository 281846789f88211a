/*
 * Drives a walk over nested table-like elements by keeping a stack of TableLayout2 frames, one per
 * entered element, and calling abstract hooks as rows and cells begin and end. enterElement pushes
 * a frame and exitElement pops it, so calls must pair. processContent opens a row and
 * closePadCells closes it, and both fire onCellFinish then onPadCellFinish for each pad cell they
 * pass. When ownsNodes is true, a paragraph or cell whose parent story differs from the top
 * frame's source gets a fresh frame pushed for that story, which is then scanned to the matching
 * row or cell.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

abstract class ElementStackWalker {
    private boolean ownsNodes;
    private NodeStack<TableLayout2> frameStack;

    protected ElementStackWalker(boolean ownsNodes) {
        this.ownsNodes = ownsNodes;
        this.frameStack = new NodeStack<TableLayout2>();
    }

    final void enterElement(FieldBegin spa) throws Exception {
        pushElement(spa);

        // The row index is reset before onElementBegin runs, so the hook sees the frame in its
        // reset state.
        currentFrame().resetRowIndex();

        onElementBegin(spa);
    }

    final void exitElement(FieldBegin spa) throws Exception {
        // visitElement runs while the frame is still on top, so the hook can read currentFrame
        // before the pop.
        visitElement(spa);

        frameStack.pop();
    }

    final void processContent(Paragraph4 hdr) throws Exception {
        if (needsPush(hdr))
            popUntil(hdr);

        onContentBegin();

        currentFrame().startRow();

        // Leading pad cells are consumed here. The loop stops at the first real cell or when the
        // row has no more cells.
        while (currentFrame().currentCell() != null) {
            if (currentFrame().currentCell().isPadCell()) {
                onCellFinish();

                onPadCellFinish();

                currentFrame().advanceCell();
            } else {
                break;
            }
        }
    }

    final void closePadCells(Paragraph4 hdr) throws Exception {
        // Only pad cells may remain when a row is closed; any other cell throws
        // IllegalStateException before onContentFinish or nextRow runs.
        while (currentFrame().currentCell() != null) {
            if (currentFrame().currentCell().isPadCell()) {
                onCellFinish();

                onPadCellFinish();

                currentFrame().advanceCell();
            } else {
                throw new java.lang.IllegalStateException("Expected pad cells only.");
            }
        }

        onContentFinish();

        currentFrame().nextRow();
    }

    final void finishCell(CellNode c_node) throws Exception {
        // In owning mode, when the stack is empty or the top frame belongs to another story, the
        // walker first rebuilds a frame positioned at this cell. onCellFinish fires in every case.
        if (needsPop(c_node))
            closeCell(c_node);

        onCellFinish();
    }

    final void completeCurrent() throws Exception {
        // Fires only the pad-cell hook and advances; unlike the pad-cell loops, it does not call
        // onCellFinish.
        onPadCellFinish();

        currentFrame().advanceCell();
    }

    // Column widths are kept in twips; 20 twips make one point.
    protected final double getPointSize(int index) {
        int width = currentFrame().getColumnWidth(index);
        // Dividing by 20.0 keeps fractions: 1450 twips give 72.5 points, where integer division
        // would give 72.
        return width / 20.0;
    }

    protected abstract void onElementBegin(FieldBegin spa) throws Exception;

    protected abstract void onContentBegin() throws Exception;

    protected abstract void onContentFinish() throws Exception;

    protected abstract void visitElement(FieldBegin spa) throws Exception;

    protected abstract void onPadCellFinish() throws Exception;

    protected abstract void onCellFinish() throws Exception;

    private boolean needsPush(Paragraph4 hdr) {
        FieldBegin spa = hdr.getParentStory();

        // Always false when ownsNodes is false, so a non-owning walker never re-syncs. Otherwise
        // it is true when the stack is empty or when the top frame came from a different story.
        return ownsNodes && (!hasFrames() || currentFrame().getSource() != spa);
    }

    private void popUntil(Paragraph4 hdr) {
        hdr.getParentStory();

        // Stacks a new frame for hdr's story without popping any existing frame.
        TableLayout2 cp = pushElement(hdr.getParentStory());
        cp.resetRowIndex();

        // Scans rows until one is owned by hdr. If none is, the frame ends with a null current
        // row.
        while (cp.currentRow() != null && cp.currentRow().getOwnerParagraph() != hdr)
            cp.nextRow();

        cp.currentRow();
    }

    private boolean needsPop(CellNode c_node) {
        c_node.getParagraph().getParentStory();

        if (ownsNodes && hasFrames() && currentFrame().getSource() == c_node.getParagraph().getParentStory())
            return false;
        return ownsNodes;
    }

    private void closeCell(CellNode c_node) {
        c_node.getParagraph();

        popUntil(c_node.getParagraph());

        // Restarts the row that popUntil found and advances until the cell whose node is c_node.
        // If no cell matches, the current cell ends as null.
        for (currentFrame().startRow(); currentFrame().currentCell() != null; ) {
            if (currentFrame().currentCell().getCellNode() == c_node)
                break;

            currentFrame().advanceCell();
        }

        currentFrame().currentCell();
    }

    final boolean hasFrames() {
        return frameStack.size() != 0;
    }

    protected final TableLayout2 currentFrame() {
        return frameStack.peek();
    }

    private TableLayout2 pushElement(FieldBegin spa) {
        TableLayout2 p = new TableLayout2(spa, 1);

        frameStack.push(p);

        return p;
    }
}
