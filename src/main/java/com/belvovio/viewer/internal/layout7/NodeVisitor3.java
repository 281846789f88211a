package com.belvovio.viewer.internal.layout7;

/**
 * Represents the visitor that can visit all nodes of a document.
 */
public abstract class NodeVisitor3
{
    /**
     * Base for node visitors. Every hook returns 0 and does nothing, so a subclass overrides only
     * the callbacks it needs. Nodes pass the returned int to continueVisit inside their accept
     * methods, as FieldStart and FieldEnd do.
     */
    protected NodeVisitor3()
    {
    }

    /**
     * Document-level hook. The default ignores the document and returns 0.
     */
    public int beginAt(Document2 document) throws Exception
    {
        return 0;
    }

    /**
     * Counterpart of beginAt. The default also returns 0 and has no side effects.
     */
    public int endAt(Document2 document) throws Exception
    {
        return 0;
    }

    /**
     * Called when a ColumnNode node is about to be visited.
     */
    public int visitColumnNode2Start(ColumnNode2 cell) throws Exception
    {
        return 0;
    }

    /**
     * Called after all child paragraphs of the ColumnNode node have been visited.
     */
    public int visitColumnNode2End(ColumnNode2 cell) throws Exception
    {
        return 0;
    }

    /**
     * Called when a Section node is about to be visited.
     */
    public int visitSectionStart(Section cell) throws Exception
    {
        return 0;
    }

    /**
     * Called after all child paragraphs of the Section node have been visited.
     */
    public int visitSectionEnd(Section cell) throws Exception
    {
        return 0;
    }

    public int visitShapeNode4Start(ShapeNode4 shape) throws Exception
    {
        return 0;
    }

    public int visitShapeNode4End(ShapeNode4 shape) throws Exception
    {
        return 0;
    }

    /**
     * Called when a Paragraph node is about to be visited.
     */
    public int visitParagraph2Start(Paragraph2 paragraph) throws Exception
    {
        return 0;
    }

    /**
     * Called after all child nodes of the Paragraph node have been visited.
     */
    public int visitParagraph2End(Paragraph2 paragraph) throws Exception
    {
        return 0;
    }

    public int visitFieldBeginStart(FieldBegin field) throws Exception
    {
        return 0;
    }

    public int visitFieldBeginEnd(FieldBegin field) throws Exception
    {
        return 0;
    }

    /**
     * Called when a Paragraph node is about to be visited.
     */
    public int visitParagraph4Start(Paragraph4 paragraph) throws Exception
    {
        return 0;
    }

    /**
     * Called after all child nodes of the Paragraph node have been visited.
     */
    public int visitParagraph4End(Paragraph4 paragraph) throws Exception
    {
        return 0;
    }

    /**
     * Called when a CellNode node is about to be visited.
     */
    public int visitCellNodeStart(CellNode cell) throws Exception
    {
        return 0;
    }

    /**
     * Called after all child paragraphs of the CellNode node have been visited.
     */
    public int visitCellNodeEnd(CellNode cell) throws Exception
    {
        return 0;
    }

    public int visitRun(Run run) throws Exception
    {
        return 0;
    }

    public int visitFieldBeginNodeEnd(FieldBeginNode fieldEnd) throws Exception
    {
        return 0;
    }

    public int visitFieldSeparatorNode(FieldSeparatorNode fieldSeparator) throws Exception
    {
        return 0;
    }

    public int visitToggleNode(ToggleNode run) throws Exception
    {
        return 0;
    }

    /**
     * Defaults to true. Only code in this package can override it, because the method is
     * package-private.
     */
    boolean shouldVisit()
    {
        return true;
    }

    /**
     * Called when a FormField is encountered.
     */
    public int visitFormField(FormField formField) throws Exception
    {
        return 0;
    }

    /**
     * Called when a node implementing the Named interface is encountered in the document.
     */
    public int visitNamedNode(NamedNode namedNode) throws Exception
    {
        return 0;
    }

    public int visitSmartArtNode(SmartArtNode smartArt) throws Exception
    {
        return 0;
    }

    public int visitFootnoteStart(Footnote footnote) throws Exception
    {
        return 0;
    }

    public int visitFootnoteEnd(Footnote footnote) throws Exception
    {
        return 0;
    }

    public int visitComment2Start(Comment2 comment) throws Exception
    {
        return 0;
    }

    public int visitComment2End(Comment2 comment) throws Exception
    {
        return 0;
    }

    /**
     * These four hooks are package-private, so only visitors in this package can override them.
     */
    int visitAbstractStyledElement(AbstractStyledElement shape) throws Exception
    {
        return 0;
    }

    int visitShapeNode6(ShapeNode6 shape) throws Exception
    {
        return 0;
    }

    int visitAbstractStyledElementEnd(AbstractStyledElement shape) throws Exception
    {
        return 0;
    }

    int visitShapeNode6End(ShapeNode6 shape) throws Exception
    {
        return 0;
    }

    public int visitFieldStart(FieldStart fieldStart) throws Exception
    {
        return 0;
    }

    public int visitFieldEnd(FieldEnd fieldEnd) throws Exception
    {
        return 0;
    }

    public int visitPictureBulletStart(ShapeNode5 pictureBullet) throws Exception
    {
        return 0;
    }

    public int visitPictureBulletEnd(ShapeNode5 pictureBullet) throws Exception
    {
        return 0;
    }

    public int visitGroupShape2Start(GroupShape2 groupShape) throws Exception
    {
        return 0;
    }

    public int visitGroupShape2End(GroupShape2 groupShape) throws Exception
    {
        return 0;
    }

    /**
     * Called when a Paragraph node is about to be visited.
     */
    public int visitParagraphStart(Paragraph tableFormat) throws Exception
    {
        return 0;
    }

    /**
     * Called after all child nodes of the Paragraph node have been visited.
     */
    public int visitParagraphEnd(Paragraph tableFormat) throws Exception
    {
        return 0;
    }

    public int visitCharNode(CharNode cellNode) throws Exception
    {
        return 0;
    }

    /**
     * Forwards to visitCharNode, so a visitor that overrides only visitCharNode also receives
     * these nodes. The cast throws ClassCastException when the argument is not also a CharNode.
     */
    public int visitDisposableIterator(DisposableIterator cellNode) throws Exception
    {
        return visitCharNode((CharNode) cellNode);
    }

    public int visitElementNode2Start(ElementNode2 row) throws Exception
    {
        return 0;
    }

    public int visitElementNode2End(ElementNode2 row) throws Exception
    {
        return 0;
    }

    public int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) throws Exception
    {
        return 0;
    }

    public int visitStructuredDocumentTagEnd(StructuredDocumentTag sdt) throws Exception
    {
        return 0;
    }

    public int visitBlockContainerStart(BlockContainer blockTag) throws Exception
    {
        return 0;
    }

    public int visitBlockContainerEnd(BlockContainer blockTag) throws Exception
    {
        return 0;
    }

    public int visitStyleDefinitionStart(StyleDefinition style) throws Exception
    {
        return 0;
    }

    public int visitStyleDefinitionEnd(StyleDefinition style) throws Exception
    {
        return 0;
    }

    public int visitBookmarkStart(BookmarkStart bookmarkStart) throws Exception
    {
        return 0;
    }

    public int visitParagraphNode(ParagraphNode paragraphNode) throws Exception
    {
        return 0;
    }

    public int visitFileReferenceNode(FileReferenceNode fileReferenceNode) throws Exception
    {
        return 0;
    }

    /**
     * Pair each call with one decrementDepth call so that hasDepth returns to false once the
     * nested part is left.
     */
    final void incrementDepth()
    {
        depth++;
    }

    public int visitSdtStartMarker(SdtStartMarker sdtStartMarker) throws Exception
    {
        return 0;
    }

    public int visitSdtEndMarker(SdtEndMarker sdtEndMarker) throws Exception
    {
        return 0;
    }

    /**
     * Stops at zero: an extra decrement without a matching increment is ignored rather than
     * leaving a negative count.
     */
    final void decrementDepth()
    {
        if (depth > 0)
            depth--;
    }

    /**
     * True while at least one incrementDepth call has not yet been matched by decrementDepth.
     */
    final boolean hasDepth()
    {
        if (depth > 0)
            return true;
        return false;
    }

    /**
     * Only incrementDepth raises this counter and decrementDepth never lowers it below zero.
     */
    private int depth;
}
