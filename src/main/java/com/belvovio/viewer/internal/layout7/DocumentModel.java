/*
 * Root of a node tree that owns document-wide collections (styles, fonts, lists, bookmarks,
 * options, numbering) and the counters that hand out ids, tags and sequence numbers. Node changes
 * are counted in createChangeResult, which returns a NodeMoveResult only when the
 * NodeStateDispatcher has listeners; callers pass that result to dispatchChange or revertChange.
 * Cloning replaces each per-document collection so the copy owns its own, and the style and layout
 * caches plus the helper document are built lazily on first request.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.documents.words.internal.ColorUtil;

import java.awt.Color;

public abstract class DocumentModel<T extends Node2> extends CompositeNode<T> {
    /**
     * Incremented by every createChangeResult and incrementChangeCount call, even when no listener
     * receives the change.
     */
    private int changeCount;
    private Node2 rootNode = new EmptyTextNode(this);
    private NodeStateDispatcher nodeTree;
    PoolingVisitor poolingVisitor;
    /**
     * nextId pre-increments, so the first id handed out is 100001.
     */
    private int idCounter = 100000;
    /**
     * nextTag post-increments, so the first tag handed out is 32768 itself.
     */
    private int tagCounter = 32768;
    private int sequenceCounter;
    private UniqueIdGenerator cachedStyles;
    private PlaceholderManager cachedLayout;
    private FontCollection2 styleSheet = new FontCollection2();
    private StyleCollection2 pageList;
    private ListCollection fontTable;
    private StyleSet listTable;
    private CopyableList bookmarks;
    private DocumentOptions relations;
    private HeaderCollection themeData;
    private StyleMap numbering;
    private ShapeNode5 backgroundShape;
    private Measurer pageSettings;
    private ShapeVisitor documentProperties;
    private Document2 helperStream;
    /**
     * Raised by enterNesting and lowered by exitNesting; calls must pair up, because isNested is
     * true while the depth is above zero.
     */
    private int nestingDepth;

    protected DocumentModel() {
        this.pageList = new StyleCollection2(this);
        this.fontTable = new ListCollection(this);
        this.listTable = new StyleSet();
        this.bookmarks = new CopyableList();
        this.relations = new DocumentOptions();
        this.themeData = new HeaderCollection();
        this.numbering = new StyleMap();
        this.nodeTree = new NodeStateDispatcher();
    }

    @Override
    Node2 cloneNode(boolean deep, CopyContext context) {
        // Each field below is reassigned so the clone gets its own root node, dispatcher and
        // collections bound to the clone; the two caches are set to null so they are rebuilt
        // lazily for the clone.
        DocumentModel clone = (DocumentModel)super.cloneNode(deep, context);
        clone.rootNode = new EmptyTextNode(clone);
        clone.nodeTree = new NodeStateDispatcher();
        clone.cachedStyles = null;
        clone.cachedLayout = null;
        clone.styleSheet = this.styleSheet.copy();
        clone.pageList = this.pageList.cloneForDocument(clone);
        clone.fontTable = this.fontTable.copyFor(clone, context);
        clone.relations = this.relations.deepCopy();
        clone.themeData = this.themeData.copy();
        clone.numbering = this.numbering.cloneWith(clone, context);
        clone.listTable = this.listTable.copy();
        clone.bookmarks = this.bookmarks.copy();
        if (this.backgroundShape != null) {
            // Copied through the clone's copyNode, so the background shape belongs to the clone's
            // document rather than this one.
            clone.backgroundShape = (ShapeNode5)clone.copyNode(this.backgroundShape, true, context);
        }

        if (deep) {
            // Only a deep clone contains the tagged nodes whose ids copyBufferIds carries over.
            this.copyBufferIds(clone);
        }

        if (this.poolingVisitor != null) {
            clone.poolingVisitor = null;
        }

        return clone;
    }

    protected void resetState() {
        this.pageList = new StyleCollection2(this);
        this.clearChildren();
    }

    private void copyBufferIds(DocumentModel target) {
        // Tags are paired by position: target tag i receives the id of source tag i, so the loop
        // relies on both lists holding the same tags in the same order.
        NodeCollection sourceTags = this.createNodeList(28, true);
        if (sourceTags.getCount() != 0) {
            NodeCollection targetTags = target.createNodeList(28, true);
            int sourceCount = sourceTags.getCount();
            int targetCount = targetTags.getCount();

            for(int index = 0; index < targetTags.getCount(); ++index) {
                StructuredDocumentTag targetTag = (StructuredDocumentTag)targetTags.nodeAt(index);
                StructuredDocumentTag sourceTag = (StructuredDocumentTag)sourceTags.nodeAt(index);
                targetTag.setId(sourceTag.getId());
            }

        }
    }

    public Node2 copyNode(Node2 source, boolean deep) {
        return this.copyNodeAt(source, deep, 0, (CopyContext)null);
    }

    /**
     * Delegates with mode 0 and forwards the given copy context.
     */
    private Node2 copyNode(Node2 source, boolean deep, CopyContext context) {
        return this.copyNodeAt(source, true, 0, context);
    }

    private Node2 copyNodeAt(Node2 source, boolean deep, int mode, CopyContext context) {
        // The copier reads from the source node's own document and writes into this document, so
        // the result is owned here.
        NodeCopier copier = new NodeCopier(source.getDocument(), this, mode);
        return copier.run(source, deep, context);
    }

    final NodeMoveResult createChangeResult(Node2 node, Node2 from, Node2 to, int action) {
        ++this.changeCount;
        // A null result means nothing is listening; dispatchChange and revertChange also return
        // early in that case.
        return this.nodeTree.isEmpty() ? null : new NodeMoveResult(node, from, to, action);
    }

    final void incrementChangeCount() {
        ++this.changeCount;
    }

    final void dispatchChange(NodeMoveResult change) {
        try {
            if (this.nodeTree.isEmpty()) {
                return;
            }

            // Action 0 records an added node and 1 a removed node; any other value throws
            // IllegalStateException, which the catch wraps in a RuntimeException.
            switch(change.getAction()) {
            case 0:
                this.nodeTree.recordAdded(change);
                break;
            case 1:
                this.nodeTree.recordRemoved(change);
                break;
            default:
                throw new IllegalStateException("Unknown node changed action.");
            }

        } catch (Exception e) {
            // Checked exceptions from the dispatcher are rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    final void revertChange(NodeMoveResult change) {
        try {
            if (this.nodeTree.isEmpty()) {
                return;
            }

            // Mirrors dispatchChange and undoes the recorded add or remove.
            switch(change.getAction()) {
            case 0:
                this.nodeTree.undoAdded(change);
                break;
            case 1:
                this.nodeTree.undoRemoved(change);
                break;
            default:
                throw new IllegalStateException("Unknown node changed action.");
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    final void addListener(TableListener listener) {
        this.nodeTree.addListener(listener);
    }

    final boolean removeListener(TableListener listener) {
        return this.nodeTree.removeListener(listener);
    }

    abstract void applyLayoutHint(int value);

    abstract void applyStyleHint(int value);

    final void enterNesting() {
        ++this.nestingDepth;
    }

    final void exitNesting() {
        --this.nestingDepth;
    }

    final boolean isNested() {
        return this.nestingDepth > 0;
    }

    abstract boolean isLayoutPending();

    abstract boolean isStyleDirty();

    @Override
    public DocumentModel getDocument() {
        return this;
    }

    public Measurer getPageSettings() {
        return this.pageSettings;
    }

    public void setPageSettings(Measurer settings) {
        this.pageSettings = settings;
    }

    final int getChangeCount() {
        return this.changeCount;
    }

    final Node2 getRootNode() {
        return this.rootNode;
    }

    public FontCollection2 getStyleSheet() {
        return this.styleSheet;
    }

    public StyleCollection2 getPageList() {
        return this.pageList;
    }

    public ListCollection getFontTable() {
        return this.fontTable;
    }

    final StyleSet getListTable() {
        return this.listTable;
    }

    final CopyableList getBookmarks() {
        return this.bookmarks;
    }

    public ShapeVisitor getDocumentProperties() {
        return this.documentProperties;
    }

    public void setDocumentProperties(ShapeVisitor properties) {
        this.documentProperties = properties;
    }

    final void reportWarning(int source, int type, String description) {
        if (this.getDocumentProperties() != null) {
            // The warning is reported only when document properties have been set; otherwise it is
            // dropped.
            this.getDocumentProperties().visit(new WarningInfo(1, type, description));
        }

    }

    final int nextId() {
        return ++this.idCounter;
    }

    final int nextIdAlias() {
        return this.nextId();
    }

    final void setIdCounter(int value) {
        this.idCounter = value;
    }

    // Moves to the next 1024 block when the requested id range would cross a block boundary.
    final int alignId(int id, int count) {
        // Example: for id 1020 and count 10, 1020/1024 is 0 and 1030/1024 is 1, so the counter
        // moves to 1024 and nextId returns 1025.
        if (!isSameBlock(id, id + count)) {
            int blockStart = toBlockStart(id);
            this.idCounter = blockStart;
            id = this.nextId();
        }

        return id;
    }

    static boolean isSameBlock(int first, int second) {
        return first / 1024 == second / 1024;
    }

    // Rounds up to the next multiple of 1024.
    static int toBlockStart(int value) {
        // Examples: 1025 gives (1 + 1) * 1024 = 2048, while 2048 has no remainder and stays 2048.
        return (value / 1024 + (value % 1024 > 0 ? 1 : 0)) * 1024;
    }

    final int nextTag() {
        return this.tagCounter++;
    }

    final void resetSequence() {
        this.sequenceCounter = 0;
    }

    final int nextSequence() {
        // Counts from 0 again after resetSequence.
        return this.sequenceCounter++;
    }

    final DocumentOptions getRelations() {
        return this.relations;
    }

    HeaderCollection getThemeData() {
        return this.themeData;
    }

    final StyleMap getNumbering() {
        return this.numbering;
    }

    public ShapeNode5 getBackgroundShape() {
        return this.backgroundShape;
    }

    public void setBackgroundShape(ShapeNode5 shape) {
        // A null shape clears the background; a non-null shape must belong to this document, have
        // no parent and have shape type 1.
        if (shape != null) {
            if (shape.getDocument() != this) {
                throw new IllegalArgumentException("The shape was created from a different document.");
            }

            if (shape.getParentNode() != null) {
                throw new IllegalArgumentException("The shape is a child of another node.");
            }

            if (shape.getShapeType() != 1) {
                throw new IllegalArgumentException("Only a rectangle shape can be set as a document background.");
            }
        }

        this.backgroundShape = shape;
        // The relations flag follows whether a background shape is present.
        this.relations.dataValidation.setEnabled(this.backgroundShape != null);
    }

    final void assignBackgroundShape(ShapeNode5 shape) {
        // Unlike setBackgroundShape, this assigns without validation and leaves the relations flag
        // as it is.
        this.backgroundShape = shape;
    }

    private Document2 createHelperStream() throws Exception {
        // A shallow clone that is not a Document2 falls back to a new Document2(1).
        Node2 clone = this.deepClone(false);
        Document2 helper = ArchiveUtil.<Document2>cast(clone, Document2.class);
        if (helper == null) {
            helper = new Document2(1);
        }

        helper.prepare();
        helper.getFormatState().setLocked(false);
        // Gives the helper the same font settings as this document.
        helper.getTextProperties().setFontSettings(this.getTextProperties().getFontSettings());
        return helper;
    }

    final Document2 getHelperStream(boolean flag) throws Exception {
        // The helper is created once and reused; each call then empties it, prepares it and resets
        // its layout.
        if (this.helperStream == null) {
            this.helperStream = this.createHelperStream();
        }

        this.helperStream.clearChildren();
        this.helperStream.prepare();
        this.helperStream.resetLayout();
        return this.helperStream;
    }

    public Color getBackgroundColor() {
        // Falls back to ColorUtil.DEFAULT_COLOR when no background shape is set.
        return this.getBackgroundShape() != null ? this.getBackgroundShape().getFillColor3() : ColorUtil.DEFAULT_COLOR;
    }

    public void setBackgroundColor(Color color) {
        // An empty color removes the background; any other color builds a type-1 shape owned by
        // this document with no parent, so setBackgroundShape accepts it, then fills it and hides
        // its outline.
        if (ColorUtil.isEmptyColor(color)) {
            this.setBackgroundShape((ShapeNode5)null);
        } else {
            this.setBackgroundShape(new ShapeNode5(this, 1));
            this.getBackgroundShape().setFillColor2(color);
            this.getBackgroundShape().getLineFormat().setVisible(false);
        }

    }

    final PlaceholderManager getLayoutCache() {
        // Created on first use; cloneNode resets it to null so each copy builds its own.
        if (this.cachedLayout == null) {
            this.cachedLayout = new PlaceholderManager(this);
        }

        return this.cachedLayout;
    }

    final UniqueIdGenerator getStyleCache() {
        if (this.cachedStyles == null) {
            this.cachedStyles = new UniqueIdGenerator();
        }

        return this.cachedStyles;
    }

    abstract FontSubstitutionManager getTextProperties();

    abstract RenderContext3 getTextRuns();

    abstract FontClass getParagraphs();
}
