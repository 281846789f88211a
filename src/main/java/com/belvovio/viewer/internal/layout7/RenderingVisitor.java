/*
 * Walks document nodes and routes each kind to one of several writers. A scope depth, kept by the
 * base class through incrementDepth and decrementDepth and read with hasDepth, mutes most output
 * inside nested regions. A field begin pushes a flag and raises the depth, and a separator at a
 * non-block level lowers it early. The matching end pops the flag and lowers the depth only if no
 * separator already did. Table, cell and run-group nodes are either written at once or queued in
 * layoutWriter, and several end or empty-element callbacks flush that queue.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class RenderingVisitor extends NodeVisitor3 {
    /**
     * Set by a begin of field type 13 and cleared by any end of type 13. It is a plain flag, not a
     * count, so a nested type-13 end clears it while an outer type-13 field is still open.
     */
    private boolean pendingBreak;
    private PaintStack cssWriter;
    /**
     * One entry per open begin. TRUE means this class still owes a decrementDepth for that begin;
     * FALSE means resetTopFlag has already made it. The number of TRUE entries therefore equals
     * the depth this class has added.
     */
    private NodeStack<Boolean> flagStack;
    private RunScanner stateTracker;
    private NodeBuffer layoutWriter;
    private ContentWriter contentWriter;
    private StructureWriter structureWriter;
    private AbstractNodeWriter spanWriter;
    private ElementStackWalker shapeWriter;
    private MediaWriter mediaWriter;
    private SectionWriter sectionWriter;

    RenderingVisitor(
            Document2 document2, RunScanner stateTracker,
            ContentWriter contentWriter,
            StructureWriter structureWriter,
            AbstractNodeWriter spanWriter,
            ElementStackWalker shapeWriter, PaintStack cssWriter,
            MediaWriter mediaWriter, NodeBuffer layoutWriter, SectionWriter sectionWriter) {
        this.stateTracker = stateTracker;
        this.contentWriter = contentWriter;
        this.structureWriter = structureWriter;
        this.spanWriter = spanWriter;
        this.shapeWriter = shapeWriter;
        this.cssWriter = cssWriter;
        this.mediaWriter = mediaWriter;
        this.layoutWriter = layoutWriter;
        this.flagStack = new NodeStack<>();
        // sectionWriter is the one collaborator that may be null, and its only use, in
        // endNoteReference, checks for that.
        this.sectionWriter = sectionWriter;
    }

    @Override
    public final int writeInline(Run run) throws Exception {
        // A run is written only outside muted scopes and only when structureWriter does not
        // suppress it; otherwise nothing is written and 0 is returned.
        if (!hasDepth() && !structureWriter.isSuppressed(run)) {
            return contentWriter.write(run);
        } 
        return 0;
    }

    @Override
    public final int writeText(CharNode charNode) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        String text = charNode.getText();
        // The INLINE_TEXT marker is written as a plain CharNode with result 0, and the
        // IGNORED_TEXT marker writes nothing. Any other text is cast to ShapeFrame, so a node that
        // is not a ShapeFrame throws ClassCastException.
        if (StringUtil.equals(text, BarcodeSymbology.INLINE_TEXT)) {
            this.contentWriter.write(charNode);
        } else if (StringUtil.equals(text, BarcodeSymbology.IGNORED_TEXT)) {
            // this text is skipped
        } else {
            return this.contentWriter.write((ShapeFrame) charNode);
        }

        return 0;
    }

    @Override
    public final int beginBlock(FieldBeginNode fieldBeginNode) throws Exception {
        // structureWriter.beginBlock runs before enterScope, so the outermost begin is still
        // written before the depth is raised, while nested begins are muted. writeFieldBegin below
        // is called at every depth.
        if (!hasDepth()) {
            this.structureWriter.beginBlock(fieldBeginNode);
        } 
        this.enterScope();
        this.contentWriter.writeFieldBegin(fieldBeginNode);
        if (fieldBeginNode.getFieldType() == 13) {
            this.pendingBreak = true;
        } 
        return 0;
    }

    @Override
    public final int endParagraph(FieldSeparatorNode fieldSeparatorNode) throws Exception {
        // Example: a begin, then a separator at a non-block level. The separator turns the begin's
        // TRUE into FALSE and lowers the depth, so content between separator and end is written,
        // and endBlock later pops FALSE without lowering the depth again. A separator at block
        // level leaves the scope raised.
        if (!this.structureWriter.isBlockLevel(fieldSeparatorNode.getBlockLevel())) {
            this.resetTopFlag();
        } 
        if (!hasDepth()) {
            this.structureWriter.endParagraph(fieldSeparatorNode);
        } 
        return 0;
    }

    @Override
    public final int endBlock(ToggleNode toggleNode) throws Exception {
        // leaveScope runs before the depth test, so the end that closes the outermost scope sees
        // the lowered depth and is written, mirroring the order in beginBlock.
        this.leaveScope();
        if (!hasDepth()) {
            this.structureWriter.endBlock(toggleNode);
        } 
        if (toggleNode.getFieldType() == 13) {
            this.pendingBreak = false;
        } 
        return 0;
    }

    @Override
    public final int writeTable(NamedNode node) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        // A terminal spanWriter or revision level 6 writes the start at once. Otherwise the node
        // waits in layoutWriter until a later flushNodes call.
        if (this.spanWriter.isTerminal() || node.getRevisionLevel() == 6) {
            this.spanWriter.visitStart(node);
        } else {
            this.layoutWriter.addNode(node);
        }

        return 0;
    }

    @Override
    public final int writeCell(SmartArtNode node) throws Exception {
        if (this.hasDepth()) {
            return 0;
        }
        // A following sibling of node type 28 also forces the cell end to be written at once
        // instead of queued.
        boolean nextSiblingIsType28 = node.getNextSiblingRaw() != null && node.getNextSiblingRaw().getNodeType() == 28;
        if (this.spanWriter.isTerminal() || node.getRevisionLevel() == 6 || nextSiblingIsType28) {
            this.spanWriter.visitEnd(node);
        } else {
            this.layoutWriter.addNode(node);
        }

        return 0;
    }

    @Override
    public final int writeImageReference(GroupShape2 groupShape) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        return this.mediaWriter.writeMedia(groupShape);
    }

    @Override
    public final int writeImage(ShapeNode5 shapeNode) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        return this.mediaWriter.writeMedia(shapeNode);
    }

    @Override
    public final int writeHyperlink(Paragraph paragraph) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        return this.contentWriter.writeHyperlink(paragraph);
    }

    @Override
    public final int beginFrame(FieldBegin fieldBegin) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        this.stateTracker.end();
        this.shapeWriter.enterElement(fieldBegin);
        return 0;
    }

    @Override
    public final int endFrame(FieldBegin fieldBegin) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        this.shapeWriter.exitElement(fieldBegin);
        return 0;
    }

    @Override
    public final int beginShape(ShapeWrapper shapeWrapper) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        this.shapeWriter.processContent(shapeWrapper);
        return 0;
    }

    @Override
    public final int endShape(ShapeWrapper shapeWrapper) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        this.shapeWriter.closePadCells(shapeWrapper);
        return 0;
    }

    @Override
    public final int writeDrawing(CellNode drawing) throws Exception {
        RenderSettings5 settings = drawing.getFormatProperties().getWritableSettings();
        // The compact check comes before the depth test, so a compact drawing returns 1 at any
        // depth without pushing a style or opening a node.
        if (settings.isCompactLayout()) {
            return 1;
        }
        if (this.hasDepth()) {
            return 0;
        }
        // The shading pushed here is popped by endDrawing, so cssWriter stays balanced only when
        // both calls pass the depth test.
        this.cssWriter.pushStyle(settings.getShading());
        this.shapeWriter.openNode(drawing);
        return 0;
    }

    @Override
    public final int endDrawing(CellNode drawing) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        // stateTracker is ended before the style is popped and the node completed, just as
        // beginFrame ends it before a new element opens.
        this.stateTracker.end();
        this.cssWriter.popStyle();
        this.shapeWriter.completeCurrent();
        return 0;
    }

    @Override
    public final int writeNoteReference(Paragraph2 noteReferenceMark) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        int result = this.contentWriter.writeNoteReference(noteReferenceMark);
        // The queue is flushed after the note reference is written, whereas endField and
        // endTextRun flush before delegating.
        this.layoutWriter.flushNodes();
        return result;
    }

    @Override
    public final int endNoteReference(Paragraph2 noteReferenceMark) throws Exception {
        if (hasDepth()) {
            return 0;
        }
        this.contentWriter.endNoteReference(noteReferenceMark);
        if (this.sectionWriter != null) {
            this.sectionWriter.flushSection();
        }

        return 0;
    }

    @Override
    public final int writeBookmark(FormField bookmarkStart) throws Exception {
        // Bookmark, field and text-run callbacks are not depth-gated, so they reach their writers
        // even inside muted scopes.
        return this.structureWriter.writeBookmark(bookmarkStart);
    }

    @Override
    public final int writeField(Footnote field) throws Exception {
        return this.contentWriter.writeField(field);
    }

    @Override
    public final int endField(Footnote field) throws Exception {
        this.layoutWriter.flushNodes();
        return this.contentWriter.endField(field);
    }

    @Override
    public final int writeTextRun(Comment2 groupNode) throws Exception {
        return this.contentWriter.writeTextRun(groupNode);
    }

    @Override
    public final int endTextRun(Comment2 groupNode) throws Exception {
        this.layoutWriter.flushNodes();
        return this.contentWriter.endTextRun(groupNode);
    }

    @Override
    public final int writeRunGroup(BookmarkStart bookmarkStart) throws Exception {
        // Unlike writeTable, the two run-group callbacks choose by contentWriter.isInlineMode and
        // ignore the depth, so they may write or queue inside a muted scope.
        if (this.contentWriter.isInlineMode() || bookmarkStart.getRevisionLevel() == 6) {
            this.contentWriter.write(bookmarkStart);
        } else {
            this.layoutWriter.addNode(bookmarkStart);
        }
        return 0;
    }

    @Override
    public final int writeRunGroupItem(ParagraphNode paragraphNode) throws Exception {
        if (this.contentWriter.isInlineMode() || paragraphNode.getRevisionLevel() == 6) {
            this.contentWriter.write(paragraphNode);
        } else {
            this.layoutWriter.addNode(paragraphNode);
        }
        return 0;
    }

    @Override
    public final int writeSectionStart(DisposableIterator section) throws Exception {
        // The contentWriter hook runs before the base class visits the node, and the base result
        // is returned; the list-item callbacks follow the same order.
        this.contentWriter.beginSection();
        return super.writeSectionStart(section);
    }

    @Override
    public final int writeListItem(StructuredDocumentTag item) throws Exception {
        this.contentWriter.beginListItem(item);
        return super.writeListItem(item);
    }

    @Override
    public final int endListItem(StructuredDocumentTag item) throws Exception {
        this.contentWriter.endListItem(item);
        return super.endListItem(item);
    }

    @Override
    public final int writeEmptyElement(Section section) throws Exception {
        this.layoutWriter.flushNodes();
        return 0;
    }

    @Override
    public final int writeEmptyRegion(ShapeNode4 shapeNode) throws Exception {
        this.layoutWriter.flushNodes();
        return 0;
    }

    @Override
    public final int endAt(Document2 document2) {
        return 0;
    }

    final boolean hasPendingBreak() {
        return this.pendingBreak;
    }

    private void enterScope() {
        this.flagStack.push(Boolean.TRUE);
        this.incrementDepth();
    }

    private void resetTopFlag() {
        boolean topFlag;
        // hasOpenScopes guards against a separator with no open begin. Only a TRUE top is lowered,
        // so a second separator in the same scope changes nothing.
        if (this.hasOpenScopes() && (topFlag = this.flagStack.peek().booleanValue())) {
            this.decrementDepth();
            this.flagStack.pop();
            this.flagStack.push(Boolean.valueOf(false));
        }

    }

    private void leaveScope() {
        boolean topFlag;
        // The entry is popped whether it is TRUE or FALSE, but the depth drops only for TRUE. An
        // end with an empty stack does nothing.
        if (this.hasOpenScopes() && (topFlag = this.flagStack.pop().booleanValue())) {
            this.decrementDepth();
        }

    }

    private boolean hasOpenScopes() {
        NodeStack<Boolean> nodeStack;
        return (nodeStack = this.flagStack).size() > 0;
    }

}
