/*
 * Abstract leaf node that owns a run-properties AttributeMap, a lazily built layout cache and
 * deprecated accessors mapped onto attribute keys. isEmptyListItem decides from the node's text,
 * its resolved font name and an enclosing structured document tag whether the node counts as an
 * empty list item. The border, start and end accessors read and write keys 12 to 15 in the same
 * map. cloneNode gives the copy the map's copy() result and drops the layout cache.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.TextUtil;

public abstract class ParagraphNode2 extends Node2 implements Formattable, IndentPair {
    private AttributeMap runProperties;
    private TextFont layoutCache;

    ParagraphNode2(final DocumentModel container, final AttributeMap runPr) {
        super(container);
        if (runPr == null) {
            throw new NullPointerException("Value cannot be null." + "\r\n" + "Parameter name: runPr");
        }
        runProperties = runPr;
    }

    public Paragraph2 getNodeProperties() {
        return (Paragraph2) getAncestorByType(8);
    }

    public TextFont getLayoutCache() {
        if (layoutCache == null) {
            layoutCache = new TextFont(this, getDocument());
        }
        return layoutCache;
    }

    public boolean isInlineNode() {
        return NodeHelper.isInline(this);
    }

    public boolean isBlockNode() {
        return NodeHelper.isBlock(this);
    }

    /**
     * Non-block nodes are always accepted; block nodes only when the filter's shouldVisit returns
     * true.
     */
    final boolean acceptsLevel(NodeVisitor3 filter) {
        if (isBlockNode()) {
            if (filter.shouldVisit() == false) {
                return false;
            }
        }
        return true;
    }

    final boolean hasListNumbering() {
        // Block nodes return true without touching the layout cache; other nodes build it if
        // needed to read getNoProof.
        if (isBlockNode() || getLayoutCache().getNoProof()) {
            return true;
        }

        return false;
    }

    final AttributeMap getRunPropertiesInternal() {
        return runProperties;
    }

    final void setRunPropertiesInternal(AttributeMap value) {
        this.runProperties = value;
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

    @Override
    Node2 cloneNode(boolean cloneChildren, CopyContext memo) {
        ParagraphNode2 clone = (ParagraphNode2) super.cloneNode(cloneChildren, memo);
        // The clone takes the result of runProperties.copy(), and its layout cache is cleared
        // because the cache was built for this node.
        clone.runProperties = (AttributeMap) runProperties.copy();
        clone.layoutCache = null;
        return clone;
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

    final boolean isEmptyListItem() {
        String text = getText();

        FontClass colorSchemes = null;
        // Only a document of node type 1 supplies the paragraphs object for resolving themed font
        // names; otherwise resolveName receives null.
        if (getDocument().getNodeType() == 1) {
            colorSchemes = ((Document2) getDocument()).getParagraphs();
        }

        // A themed font family is resolved to a name through resolveName; otherwise the map's font
        // name is used as is.
        String fontName = runProperties.getFontFamily().isThemed()
                ? FontFamily2.resolveName(runProperties.getFontFamily(), colorSchemes)
                : runProperties.getFontName();

        StructuredDocumentTag structuredDocTag;
        // First rule: a StructuredDocumentTag found by findNodeOfType from the parent's parent has
        // type code 13 and the font name is whitespace per TextUtil.
        if (getParentNode() != null
                && (structuredDocTag = ArchiveUtil.findNodeOfType(getParentNode().getParentNode(),
                        StructuredDocumentTag.class))
                != null
                && structuredDocTag.getSdtTypeCode() == 13
                && TextUtil.isWhitespace(fontName)) {
            return true;
        }

        if (text.length() > 0
                && text.charAt(0) == '\u00A0'
                && TextUtil.isWhitespace(fontName)) {
            return true;
        }
        // Third rule: text accepted by ImageElement.isValidStart, a whitespace font name, key 400
        // unset, key 240 set and matching ascii and font families.
        if (ImageElement.isValidStart(text)
                && TextUtil.isWhitespace(fontName)) {
            if (!runProperties.isSet(400)
                    && runProperties.isSet(240)
                    && ArchiveUtil.isSameFontFamily(runProperties.getAsciiFamily(),
                    runProperties.getFontFamily())) {
                return true;
            }
        }

        // Each rule requires TextUtil.isWhitespace(fontName), so a node whose font name fails that
        // test never qualifies.
        return false;
    }

    @Override
    @Deprecated
    public Object fetch(int key) {
        // Always reads index 0 of the cache, whereas fetchRange passes the caller's index.
        return runProperties.getFromCache(key, 0);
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

    @Override
    @Deprecated
    public CloneableEntry getPlaceholderDocPart() {
        return runProperties.getSecondaryIc();
    }

    @Override
    @Deprecated
    public void setLeftBorder(CloneableEntry border) {
        // The left border goes to key 14 and the right border to key 12; start and end use keys 13
        // and 15.
        runProperties.setValue(14, border);
    }

    @Override
    @Deprecated
    public CloneableEntry getPlaceholderText() {
        return runProperties.getPrimaryIc();
    }

    @Override
    @Deprecated
    public void setRightBorder(CloneableEntry border) {
        runProperties.setValue(12, border);
    }

    @Override
    @Deprecated
    public IndexedClone getStart() {
        return runProperties.getFirstIk();
    }

    @Override
    @Deprecated
    public void setStart(IndexedClone start) {
        runProperties.setValue(13, start);
    }

    @Override
    @Deprecated
    public IndexedClone getEnd() {
        return runProperties.getSecondIk();
    }

    @Override
    @Deprecated
    public void setEnd(IndexedClone end) {
        runProperties.setValue(15, end);
    }

    @Override
    @Deprecated
    public void reset() {
        // Clears only the start and end keys, leaving the borders at keys 12 and 14.
        runProperties.remove(13);
        runProperties.remove(15);
    }
}
