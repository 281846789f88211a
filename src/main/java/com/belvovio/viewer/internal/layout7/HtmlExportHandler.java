/*
 * Walks a document tree as a visitor and writes Markdown into the output it inherits from
 * PlainTextWriter. Each Cell gets a MarkdownWriter on spanStack, each visitFieldBegin pushes a
 * MarkdownTableWriter on blockStack, and each visitFieldBeginNode pushes a FieldResultBuilder on
 * listItemStack. Every handler works on the top of its stack, so begin and end events must arrive
 * in matched, nested order. When a cell closes, its span goes to the enclosing block, to the open
 * footnote group, or straight to the output. Bookmark anchors wait until the next run, and
 * footnotes and reference definitions are written after the last node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.NamedSource;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

/// <summary> 
///     Document visitor that writes Markdown output.
/// </summary>
final class HtmlExportHandler extends PlainTextWriter {
    /**
     * Raised when an outermost block reports needsHtmlTable or a cell has a styled run. Lowered in
     * visitFieldEnd and exitCell when needsHtmlTable or hasStyledRun holds. isNested() reports
     * whether it is above zero.
     */
    private int depth2 = 0;
    /**
     * Open blocks, innermost on top; a nested block is obtained from the enclosing block through
     * openCell.
     */
    private NodeStack<MarkdownTableWriter> blockStack = new NodeStack<MarkdownTableWriter>();
    /**
     * Field results under construction, innermost field on top; while any are open, runs feed them
     * instead of the span.
     */
    private NodeStack<FieldResultBuilder> listItemStack = new NodeStack<FieldResultBuilder>();
    /**
     * One MarkdownWriter per open Cell, pushed in enterCell and popped in exitCell.
     */
    private NodeStack<MarkdownWriter> spanStack = new NodeStack<MarkdownWriter>();
    /**
     * Last non-null top of spanStack recorded by pushOrPopSpan before it changed the stack; only
     * visitShapeNode sets it back to null.
     */
    private MarkdownWriter currentSpan;
    private ImageLink styleResolver; // Resolve Markdown images URLs.
    /**
     * Normalized bookmark names waiting to be written as anchors in front of the next run that is
     * not skipped.
     */
    private ArrayList<String> pendingAnchors = new ArrayList<String>();
    /**
     * Created on first use by getCssWriter(); read it through the getter so it is never null.
     */
    private FootnoteCollection cssWriter;
    /**
     * Set once ensureBodyOpened has completed fillCells.
     */
    private boolean bodyStarted;
    /**
     * Passed to every FieldResultBuilder created in visitFieldBeginNode; visitDocumentEnd writes
     * one reference definition line per entry.
     */
    private ArrayList<HyperlinkField3> cssDeclarations = new ArrayList<HyperlinkField3>();

    ///<summary>
    /// Resets the current span state.
    ///</summary>
    @Override
    public final int visitShapeNode(ShapeNode4 node) {
        // Only the remembered span is cleared; spanStack is left unchanged.
        currentSpan = null;
        return 0;
    }

    ///<summary>
    /// FieldStart handler.
    ///</summary>
    @Override
    public final int visitFieldBegin(FieldBegin field) throws Exception {
        // Inside an existing block, the new block comes from the enclosing block's openCell. Only
        // an outermost block is constructed here, can raise depth2, and gets beginBlock.
        if (hasBlocks()) {
            pushBlock(currentBlock().openCell(field));
        } else {
            HtmlExportHandler self = this;
            pushBlock(new MarkdownTableWriter(field, self));
            if (currentBlock().needsHtmlTable()) {
                ++depth2;
            }

            currentBlock().beginBlock();
        }

        return 0;
    }

    ///<summary> 
    /// FieldEnd handler.
    ///</summary>
    @Override
    public final int visitFieldEnd(FieldBegin field) throws Exception {
        // The innermost block is ended and popped first; after that, the enclosing block, if one
        // remains, is told that the cell holding it has closed.
        currentBlock().endBlock();
        if (currentBlock().needsHtmlTable()) {
            --depth2;
        }

        blockStack.pop();

        if (hasBlocks()) {
            currentBlock().closeCell();
        }
        return 0;
    }

    ///<summary> 
    /// Row handler.
    ///</summary>
    @Override
    public final int visitRowStart(Paragraph4 node) {
        // Row and cell handlers act on the innermost block and expect visitFieldBegin to have
        // pushed one; on an empty stack, currentBlock() returns null.
        currentBlock().beginRow();
        return 0;
    }

    ///<summary> 
    /// Cell handler.
    ///</summary>
    @Override
    public final int visitCellStart(CellNode node) {
        currentBlock().writeCellStart(node);
        return 0;
    }

    ///<summary> 
    /// Row handler.
    ///</summary>
    @Override
    public final int visitRowEnd(Paragraph4 node) {
        currentBlock().endRow(node);
        return 0;
    }

    ///<summary> 
    /// Cell handler.
    ///</summary>
    @Override
    public final int visitCellEnd(CellNode node) throws Exception {
        currentBlock().writeCellEnd(node);
        return 0;
    }

    ///<summary> 
    /// Cell handler.
    ///</summary>
    @Override
    public final int enterCell(Cell cell) throws Exception {
        HtmlExportHandler self = this;

        // A new span is pushed for every cell and popped in exitCell, so everything written in
        // between lands in this cell's span.
        pushOrPopSpan(new MarkdownWriter(cell, self));

        if (currentSpanElement().hasStyledRun()) {
            ++depth2;
        }
        Run run;
        HtmlExportHandler self2 = this;
        // When the options report a height of 1, the label text is put in front as its own run.
        // exitCell later removes the drawing node under the same test.
        if (self2.getDocument3().getHeight() == 1) {
            if ((run = buildPrefixFragment(cell)) != null) {
                cell.prependRun(run);
            }
        }
        return 0;
    }

    ///<summary> 
    /// Cell handler.
    ///</summary>
    @Override
    public final int exitCell(Cell cell) throws Exception {

        HtmlExportHandler self = this;
        // Text still held by open field results is flushed into the span, in the order NodeStack
        // iterates, before the cell closes.
        for (FieldResultBuilder result : listItemStack) {
            currentSpanElement().writeText(result.readTextAndReset(), false);
        }

        currentSpanElement().writeNode(null);
        HtmlExportHandler self2 = this;
        if (self2.getDocument3().getHeight() == 1 && hasElementText(cell)) {
            cell.removeChild(cell.getDrawingNode());
        }
        // The finished span goes into the innermost block if one is open. Otherwise it goes into
        // the footnote group if getCssWriter has context. Failing both, it is written directly,
        // followed by the options' line break.
        if (hasBlocks()) {
            currentBlock().addBlock(currentSpanElement());
        } else if (getCssWriter().hasContext()) {
            getCssWriter().addItem(currentSpanElement());
        } else {
            currentSpanElement().writeBlock();
            ArchiveUtil.append(getOutput(), HtmlExportHandler.this.getDocument3().getLineBreak());
        }

        if (currentSpanElement().hasStyledRun()) {
            --depth2;
        }

        // Pops this cell's span; pushOrPopSpan first records the current top in currentSpan.
        pushOrPopSpan(null);
        return 0;
    }

    ///<summary> 
    /// Run handler.
    ///</summary>
    @Override
    public final int visitRun(Run run) {
        // Runs whose attribute 130 resolves to IndirectValue.TRUE are dropped, and pending anchors
        // stay queued for the next run.
        if (NodeHelper.getRunAttribute(run, 130, 0) == IndirectValue.TRUE) {
            return 0;
        }

        // Place accumulated anchor tags before the run text.
        flushAnchors();

        // Inside a field, the run feeds the field's result builder rather than the span.
        if (hasListItems()) {
            currentListItem().appendRun(run);
        } else {
            currentSpanElement().writeNode(run);
        }

        return 0;
    }

    ///<summary> 
    /// BookmarkStart handler.
    ///</summary>
    @Override
    public final int visitBookmark(NamedNode namedNode) {
        // Skip the hidden "_GoBack" bookmark.
        if (!"_GoBack".equals(namedNode.getName())) {
            // A name added twice is queued twice and so yields two anchors.
            ListUtil.add(pendingAnchors, StringUtil.normalize(namedNode.getName()));
        }

        return 0;
    }

    ///<summary> 
    /// FieldChar handler.
    ///</summary>
    @Override
    public final int visitFieldBeginNode(FieldBeginNode node) {
        ArrayList<HyperlinkField3> list = cssDeclarations;

        // Each field start opens its own builder, so nested fields build their results
        // independently.
        pushListItem(FieldResultBuilder.create(node, list, 0, this));
        return 0;
    }

    /// <summary>
    /// FieldChar handler.
    /// </summary>
    @Override
    public final int visitFieldSeparator(FieldSeparatorNode node) {
        // Expects a field to be open, since currentListItem() returns null otherwise.
        currentListItem().processChildren(node);
        return 0;
    }

    ///<summary> 
    /// FieldChar handler.
    ///</summary>
    @Override
    public final int visitFieldEndNode(ToggleNode node) {
        // The text is read before popping. It then becomes the result of the enclosing field or,
        // for an outermost field, is written to the current span.
        String text = currentListItem().getTextOf(node);
        listItemStack.pop();

        if (hasListItems()) { // We are inside the field.
            currentListItem().setResultText(text);
        } else { // field ends here
            writeText(text, false);
        }

        return 0;
    }

    ///<summary> 
    /// Shape handler.
    ///</summary>
    @Override
    public final int visitShape(ShapeNode5 node) throws Exception {
        // A horizontal rule is written as a Markdown thematic break.
        if (node.getShapeProxy().getHorizontalRuleFormat() != null && node.getShapeProxy().getHorizontalRuleFormat().isHorizontalRule()) {
            HtmlExportHandler self = this;
            // The rule is written with the trailing flag set, and no image is loaded for it.
            writeText("-----", true);
            return 0;
        }

        // Other shapes write output only when the resolver loads a linked image; otherwise nothing
        // is written.
        if (getStyleResolver().loadLinkedImage(node)) {
            writeText(getStyleResolver().buildMarkdownLink(), false);
        }

        return 0;
    }

    ///<summary> 
    /// GroupShape handler.
    ///</summary>
    @Override
    public final int visitGroup(GraphicNode group) throws Exception {
        // Group images are written with the trailing flag set, like horizontal rules.
        if (getStyleResolver().loadImage(group)) {
            HtmlExportHandler self = this;
            writeText(getStyleResolver().buildMarkdownLink(), true);
        }

        return 0;
    }

    ///<summary> 
    /// Marks site of the future Footnote or Endnote writing.
    ///</summary>
    @Override
    public final int visitFootnote(Footnote2 footnote2) {
        // The group is started before getNextLabel is read and written into the span.
        getCssWriter().startGroup(footnote2);
        currentSpanElement().emitEvent(footnote2);
        currentSpanElement().writeText(getCssWriter().getNextLabel(), false);
        return 0;
    }

    ///<summary> 
    /// Closes the current footnote group.
    ///</summary>
    @Override
    public final int leaveFootnote(Footnote2 footnote2) {
        getCssWriter().endGroup();
        return 0;
    }

    ///<summary> 
    /// Writes collected footnotes and reference definitions at the end of the document.
    ///</summary>
    @Override
    public final int visitDocumentEnd(Document2 document) throws Exception {
        // Footnotes are written first, so reference definitions always follow them.
        getCssWriter().writeFootnotes(this);

        // Separate the definitions from the text with an empty line.
        if (cssDeclarations.size() > 0) {
            // When definitions exist and the output does not already end in two newLine sequences,
            // a CRLF is appended as the separator.
            if (!StringUtil.endsWith(getOutput().toString(), StringUtil.format("{0}{0}", StringUtils.newLine()), MatchOptions.INVARIANT_CULTURE)) {
                getOutput().append("\r\n");
            }
        }

        // Each definition becomes one line. Label x, address page.md and tooltip Title give x:
        // page.md "Title"; an empty tooltip leaves out the quoted part.
        for (HyperlinkField3 declaration : cssDeclarations) {
            String label = declaration.getStyle();
            String address = declaration.getFullAddress();
            String title = declaration.getTooltip();
            if (title.length() > 0) {
                title = StringUtil.format(" \"{0}\"", title);
            }

            ArchiveUtil.appendLine(getOutput(), StringUtil.format("{0}: {1}{2}", label, address, title));
        }

        return 0;
    }

    ///<summary> 
    /// Prepares the document once, before label text is read.
    ///</summary>
    final void ensureBodyOpened() throws Exception {
        // Limits fillCells to one successful run; the flag is set only after fillCells returns, so
        // a throw leaves it to be retried.
        if (bodyStarted) {
            return;
        }

        HtmlExportHandler self = this;
        ((Document2) self.getDocument()).fillCells();
        bodyStarted = true;
    }

    ///<summary> 
    /// Appends a line break to the trailer when the section asks for it.
    ///</summary>
    @Override
    protected final void writeSections(ColumnNode2 section) throws Exception {
        // The break goes into the trailer buffer before the base class writes the section.
        if (section.needsSeparator()) {
            HtmlExportHandler self = this;
            ArchiveUtil.append(getTrailerBuffer(), HtmlExportHandler.this.getDocument3().getLineBreak());
        }

        super.writeSections(section);
    }

    ///<summary> 
    /// Writes the pending bookmark anchors into the current span.
    ///</summary>
    private void flushAnchors() {
        // Each anchor is written as an empty a element; the name intro gives <a name="intro"></a>.
        // The queue is then emptied.
        for (String anchor : pendingAnchors) {
            HtmlExportHandler self = this;
            writeText(StringUtil.format("<a name=\"{0}\"></a>", anchor), false);

        }

        pendingAnchors.clear();
    }

    /**
     * Writes into the top span; with no open cell, currentSpanElement() is null.
     */
    private void writeText(String text, boolean trailing) {
        HtmlExportHandler self = this;
        self.currentSpanElement();
        currentSpanElement().writeText(text, trailing);
    }

    ///<summary> 
    /// Builds a run holding the element's label text.
    ///</summary>
    private Run buildPrefixFragment(Cell cell) throws Exception {
        String label;
        // Returns null when the cell has no label or its text is null or empty.
        if (StringUtil.isNullOrEmpty(label = readElementText(cell))) {
            return null;
        }

        // A space is added unless the label already ends in whitespace: "1." becomes "1. ", while
        // a label ending in a tab stays as it is.
        if (!StringUtils.isWhitespace(label.charAt(label.length() - 1))) {
            label = StringUtil.format("{0} ", label);
        }

        AttributeMap attributes = cell.getLabel().getAttributes(true, 1);
        return new Run(HtmlExportHandler.this.getDocument(), label, attributes);
    }

    ///<summary> 
    /// Reads the element's label text.
    ///</summary>
    private String readElementText(Cell cell) throws Exception {
        if (!cell.hasLabel()) {
            return null;
        }

        HtmlExportHandler self = this;

        // fillCells must have run before any label text is read.
        self.ensureBodyOpened();
        return cell.getLabel().getText();
    }

    private boolean hasElementText(Cell cell) throws Exception {
        return !StringUtil.isNullOrEmpty(readElementText(cell));
    }


    final ImageSaveOptions3 getDocument3() {
        // Casts the options, so this handler needs ImageSaveOptions3 options; any other type
        // throws ClassCastException.
        return (ImageSaveOptions3) getOptions();
    }

    final MarkdownWriter getCurrentSpan() {
        return currentSpan;
    }

    private void setCurrentSpan(MarkdownWriter span) {
        // Null is ignored, so currentSpan keeps the last non-null value.
        if (span != null)
            currentSpan = span;
    }

    final FootnoteCollection getCssWriter() {
        if (cssWriter == null)
            cssWriter = new FootnoteCollection();
        return this.cssWriter;
    }

    final boolean isNested() {
        return depth2 > 0;
    }

    private boolean hasBlocks() {
        return blockStack.size() > 0;
    }

    private boolean hasListItems() {
        return listItemStack.size() > 0;
    }

    /**
     * The current-element accessors below return null on an empty stack instead of throwing.
     */
    private MarkdownTableWriter currentBlock() {
        if (hasBlocks()) {
            return blockStack.peek();
        } else {
            return null;
        }
    }

    private void pushBlock(MarkdownTableWriter block) {
        blockStack.push(block);
    }

    private FieldResultBuilder currentListItem() {
        if (hasListItems()) {
            return listItemStack.peek();
        } else {
            return null;
        }
    }

    private void pushListItem(FieldResultBuilder item) {
        listItemStack.push(item);
    }

    private MarkdownWriter currentSpanElement() {
        if (spanStack.size() > 0) {
            return spanStack.peek();
        }
        return null;
    }


    private void pushOrPopSpan(MarkdownWriter span) {
        // Records the top before changing the stack. Passing null requests a pop, and popping an
        // empty stack does nothing.
        setCurrentSpan(currentSpanElement());
        if (span == null) {
            if (spanStack.size() > 0) {
                spanStack.pop();
            }
        } else {
            spanStack.push(span);
        }
    }

    ///<summary>
    /// Lazily creates the image link builder.
    ///</summary>
    private ImageLink getStyleResolver() throws Exception {
        if (styleResolver == null) {
            String name;
            // The name comes from the context file name, else from a NamedSource stream, and may
            // stay null. The resolver is built only once, so later context changes are not seen.
            if ((name = getContext().getFileName()) == null) {
                if (getContext().stream instanceof NamedSource) {
                    name = ((NamedSource) getContext().stream).getName();
                }
            }
            HtmlExportHandler self = this;
            styleResolver = new ImageLink(name, self.getDocument3());
        }
        return styleResolver;
    }
}
