/*
 * Base node of a layout tree, holding its parent, sibling links, owning document and cached layout
 * values. Margins and relative position are computed on first read through overridable calculate
 * hooks, kept in fields, and cleared by resetLayout. Sizing runs through actualizeSize, which
 * stores the inner size from calculateInnerSize and then reports that size with margins added. The
 * absolute position is the node's relative position plus each ancestor's, summed up the parent
 * chain.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public abstract class LayoutNode implements CacheAwareAllocator {
    private final int nodeType;
    private FloatPoint relativePosition = new FloatPoint();
    private Margins margins = new Margins();
    private Document document;
    private ObjectId nodeId;
    private ArcTo parentNode;
    private LayoutNode previousSibling;
    private LayoutNode nextSibling;

    private SizeF2 innerSize = new SizeF2();

    protected LayoutNode(int nodeType) {
        setNodeId(ObjectId.createNew());
        this.nodeType = nodeType;
        // Node type 0 is the document itself.
        if (nodeType == 0) {
            // The cast throws ClassCastException if a class that is not a Document passes type 0.
            document = (Document) this;
        }
    }

    public Document getDocument() {
        return document;
    }

    protected void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Falls back to a fresh default resolver when the node has no document or its document has no
     * context.
     */
    FontResolver getDocumentContext() {
        FontResolver context = null;

        if (getDocument() != null) {
            context = getDocument().getDocumentContext();
        }

        return context != null ? context : FontResolver.createDefault();
    }

    public boolean isComposite() {
        return false;
    }

    public int getNodeType() {
        return nodeType;
    }

    public ParseException2 getParentNode() {
        return getInternalParentNode();
    }

    /**
     * The value must be an ArcTo or the cast throws; unlike setParent, this leaves the document
     * unchanged.
     */
    void setParentNode(ParseException2 value) {
        setInternalParentNode((ArcTo) value);
    }

    @Override
    public CacheAwareAllocator getPreviousSibling() {
        return getInternalPreviousSibling();
    }

    @Override
    public CacheAwareAllocator getNextSibling() {
        return getInternalNextSibling();
    }

    ObjectId getNodeId() {
        return nodeId;
    }

    void setNodeId(ObjectId value) {
        nodeId = value;
    }

    ArcTo getInternalParentNode() {
        return parentNode;
    }

    private void setInternalParentNode(ArcTo parentNode) {
        this.parentNode = parentNode;
    }

    LayoutNode getInternalPreviousSibling() {
        return previousSibling;
    }

    private void setInternalPreviousSibling(LayoutNode previousSibling) {
        this.previousSibling = previousSibling;
    }

    LayoutNode getInternalNextSibling() {
        return nextSibling;
    }

    private void setInternalNextSibling(LayoutNode nextSibling) {
        this.nextSibling = nextSibling;
    }

    SizeF2 getInnerSize() {
        return innerSize.copy();
    }

    /**
     * Stores the given object as is, while the getter hands out copies, so callers pass a fresh
     * instance, as resetLayout does.
     */
    void setInnerSize(SizeF2 value) {
        innerSize = value;
    }

    SizeF2 getOuterSize() {
        return CellRange2.addMargins(getInnerSize(), getMargins());
    }

    Margins getMargins() {
        // Empty margins mean not yet computed, so calculated margins that are themselves empty are
        // recomputed on every read.
        if (Margins.equalTo(margins, Margins.empty)) {
            margins = calculateMargins();
        }

        return margins;
    }

    FloatPoint getRelativePosition() {
        // ORIGIN means not yet computed, so a node whose real offset is the origin recalculates on
        // each call.
        if (FloatPoint.areEqual(relativePosition, FloatPoint.ORIGIN)) {
            relativePosition = calculateRelativePosition();
        }

        return relativePosition.copy();
    }

    /**
     * The cached position comes back as a copy and can be changed freely; for example, relative
     * (5,3) under a parent at (10,20) gives (15,23).
     */
    FloatPoint getPosition() {
        FloatPoint relativePosition = getRelativePosition();

        if (getInternalParentNode() != null) {
            FloatPoint position = getInternalParentNode().getPosition();
            relativePosition.setX(relativePosition.getX() + position.getX());
            relativePosition.setY(relativePosition.getY() + position.getY());
        }

        return relativePosition;
    }

    @Override
    public abstract void accept(DocumentVisitor visitor);

    /**
     * Detaching makes setDocumentInternal call back into setParent(null); that second call finds
     * no document, so the recursion stops.
     */
    void setParent(ArcTo nodeBase) {
        setInternalParentNode(nodeBase);
        if (nodeBase == null) {
            setDocumentInternal(null);
        } else {
            setDocumentInternal(nodeBase.getDocument());
        }
    }

    void setNextSibling(LayoutNode nextNode) {
        // Siblings must have the same parent by reference, so assign the parent before linking
        // siblings.
        if (nextNode != null && nextNode.getParentNode() != getParentNode()) {
            throw new InvalidOperationException("The node belongs to other node or tree.");
        }

        setInternalNextSibling(nextNode);
    }

    void setPreviousSibling(LayoutNode preNode) {
        if (preNode != null && preNode.getParentNode() != getParentNode()) {
            throw new InvalidOperationException("The node belongs to other node or tree.");
        }

        setInternalPreviousSibling(preNode);
    }

    /**
     * Puts back the sentinels checked by getMargins and getRelativePosition so the next read
     * recalculates them.
     */
    void resetLayout() {
        setInnerSize(SizeF2.EMPTY.copy());
        relativePosition = FloatPoint.ORIGIN;
        margins = Margins.empty;
    }

    float getMinInnerWidth() {
        return 0F;
    }

    /**
     * By default the inner size is (getMinInnerWidth(), 0), so only subclass overrides let the
     * parent size matter.
     */
    SizeF2 actualizeSize(SizeF2 parentInnerSize) {
        setInnerSize(calculateInnerSize(parentInnerSize.copy()));
        return getOuterSize();
    }

    SizeF2 getInitialInnerSize(SizeF2 parentInnerSize) {
        return new SizeF2(getMinInnerWidth(), 0F);
    }

    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        return getInitialInnerSize(parentInnerSize.copy());
    }

    FloatPoint calculateRelativePosition() {
        return LocationHelper.computeOffset(this);
    }

    int getAlignment() {
        return 0;
    }

    Margins calculateMargins() {
        return new Margins();
    }

    void setDocumentInternal(Document document) {
        if (document != null) {
            setDocument(document);
        } else if (getDocument() != null) {
            setDocument(null);
            setParent(null);
        }
    }

    /**
     * Changes the argument in place: 100x50 with margins left 2, right 3, top 1, bottom 4 becomes
     * 95x45.
     */
    final SizeF2 maxInnerSize(SizeF2 size) {
        Margins margins = getMargins();
        size.setWidth(size.getWidth() - (margins.getLeft() + margins.getRight()));
        size.setHeight(size.getHeight() - (margins.getTop() + margins.getBottom()));
        return size;
    }

    float calculateTagsWidth() {
        return 0F;
    }
}
