/*
 * Abstract composite node that owns a run-properties AttributeMap and builds layout helpers on
 * demand. The map is required at construction and backs the fetch, set, remove and clear methods.
 * The formatter and layout cache are created on first access and nulled on clone, so each copy
 * builds its own. Paragraph properties are located through node type 8, either as an ancestor or
 * among descendants.
 */
package com.belvovio.viewer.internal.layout7;

public abstract class NodeList4 extends CompositeNode<Node2> implements Formattable {
    private AttributeMap runProperties;
    private TextFont layoutCache;
    private ParagraphElement formatter;
    private RowFormatter rowFormatter;

    NodeList4(final DocumentModel container, final AttributeMap runPr) {
        super(container);
        // A null map is rejected here because the attribute methods dereference runProperties
        // without checks.
        if (runPr == null) {
            throw new NullPointerException("Value cannot be null." + "\r\n" + "Parameter name: runPr");
        }
        runProperties = runPr;
    }

    public Paragraph2 getNodeProperties() {
        // Nearest ancestor of node type 8, cast to Paragraph2.
        return (Paragraph2) getAncestorByType(8);
    }

    public Paragraph2 getFirstNodeProperties() {
        // Index 0 selects the first descendant of type 8 and index -1, below, selects the last.
        return (Paragraph2) getNodeByTypeAndIndex(8, 0, false);
    }

    public Paragraph2 getLastNodeProperties() {
        return (Paragraph2) getNodeByTypeAndIndex(8, -1, false);
    }

    public ParagraphElement getFormatter() {
        // Built once per node and nulled in cloneNode so a clone never reuses this node's
        // formatter.
        if (formatter == null) {
            formatter = new ParagraphElement(this);
        }
        return formatter;
    }

    @Override
    final boolean canContain(Node2 node) {
        return NodeHelper.isContainable(node);
    }

    /**
     * Gets a value indicating whether this node is inline.
     */
    public boolean isInlineNode() {
        return NodeHelper.isInline(this);
    }

    /**
     * Gets a value indicating whether this node is a block node.
     */
    public boolean isBlockNode() {
        return NodeHelper.isBlock(this);
    }

    public TextFont getLayoutCache() {
        if (layoutCache == null) {
            layoutCache = new TextFont(this, getDocument());
        }
        return layoutCache;
    }

    final AttributeMap getRunPropertiesInternal() {
        return runProperties;
    }

    /**
     * Gets the formatting for this node.
     */
    @Override
    @Deprecated
    public AttributeMap getRunProperties() {
        return runProperties;
    }

    /**
     * Sets the formatting for this node.
     */
    @Override
    @Deprecated
    public void setRunProperties(AttributeMap value) {
        runProperties = value;
    }

    final void setRunPropertiesInternal(AttributeMap value) {
        this.runProperties = value;
    }

    @Override
    final Node2 cloneNode(boolean cloneChildren, CopyContext memo) {
        NodeList4 clone;
        clone = (NodeList4)
                super.cloneNode(cloneChildren, memo);
        // The clone takes the result of runProperties.copy() rather than this node's map, and its
        // cached helpers are cleared because they were constructed around this node.
        clone.runProperties = (AttributeMap)
                runProperties.copy();
        clone.layoutCache = null;
        clone.formatter = null;
        clone.rowFormatter = null;
        return clone;
    }

    public void releaseLayout() {
        StringEscaper.escape(this);
    }

    @Override
    @Deprecated
    public Paragraph2 getParagraphFormat() {
        return getNodeProperties();
    }

    @Override
    @Deprecated
    public DocumentModel getOwnerDocument() {
        return getDocument();
    }

    @Override
    @Deprecated
    public AttributeMap getRunPropertiesAt(int characterIndex) {
        return NodeHelper.getPropertiesAt(this, characterIndex);
    }

    @Override
    @Deprecated
    public Object fetch(int key) {
        // Reads the map directly, unlike ParagraphNode2.fetch, which goes through getFromCache
        // with index 0.
        return runProperties.getValue(key);
    }

    @Override
    @Deprecated
    public Object fetchRange(int key, int index) {
        return runProperties.getFromCache(key, index);
    }

    @Override
    @Deprecated
    public Object resolveAttribute(int key) {
        return NodeHelper.removeAttributeAt(this, key);
    }

    @Override
    @Deprecated
    public void setAttribute(int key, Object value) {
        runProperties.setValue(key, value);
    }

    @Override
    @Deprecated
    public void removeAt(int key) {
        runProperties.remove(key);
    }

    @Override
    @Deprecated
    public void clearAttributes() {
        runProperties.clear();
    }
}
