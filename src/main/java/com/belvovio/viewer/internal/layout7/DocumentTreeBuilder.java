/*
 * Builds a tree of element nodes around a cursor, current: inserting an element adds it as a child
 * of current and moves the cursor into it, and closeElement normalizes current and moves back to
 * its parent. Leaves and attributes always attach to whatever current is at the time. The first
 * insertion with no root picks the root: an HtmlTag or FragmentRootNode becomes the root itself,
 * and any other node is placed under a new FragmentRootNode. Style properties and style references
 * are cached, so repeated name/value pairs or repeated declarations reuse one attribute object.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.core.render.layout.internal.StringUtil;

import java.util.HashMap;

/**
 * Builds a tree of element nodes.
 */
final class DocumentTreeBuilder {
    private XmlElementNode root;

    private XmlElementNode current;

    //region Style cache
    private HashMap<StyleDeclarations, StyleAttribute> styleRefs = new HashMap<>();
    private HashMap<String, NamedValue3> styleCache = new HashMap<>();
    //endregion

    DocumentTreeBuilder() {
        this(null);
    }

    DocumentTreeBuilder(XmlElementNode insertionPoint) {
        // Root and cursor both start at the insertion point, so closeElement can never climb above
        // it; with null, the first insertion creates the root.
        current = root = insertionPoint;
    }

    final void beginRoot() {
        if (this.root != null)
            throw new IllegalStateException();
        appendNode(new HtmlTag());
    }

    final void openElement(String tagName, int prefixId) {
        appendNode(new XmlElementNode(tagName, prefixId));
    }

    final void closeElement() {
        // The root can't be closed, because leaving it would make current its parent.
        if (this.current == this.root)
            throw new IllegalStateException();

        // The node is normalized before the cursor leaves it, while it is still the element being
        // built.
        current.normalize();
        current = current.getParent();
    }

    final void closeNamedElement(String tagName) {
        StringUtil.equals(current.getTagName(), tagName);
        closeElement();
    }

    private void appendNode(XmlElementNode value) {
        // With no cursor yet the index is 0; insertNode then creates the root before inserting.
        int insertionIndex = current != null ? current.getChildren().getCount() : 0;
        insertNode(insertionIndex, value);
    }

    final void insertNode(int index, XmlElementNode value) {
        boolean setAsCurrent = false;

        // For example, opening "p" into an empty builder creates a FragmentRootNode root, and "p"
        // becomes its first child and the new current.
        if (root == null) {
            if (value instanceof HtmlTag || value instanceof FragmentRootNode) {
                root = value;
                setAsCurrent = true;
            } else
                root = new FragmentRootNode();
            current = root;
        }

        // A node that has just become the root is not also inserted as a child of itself.
        if (!setAsCurrent) {
            if (index >= 0)
                current.getChildren().getCount();
            current.getChildren().insert(index, value);
            current = value;
        }
    }

    final void addBooleanProperty(String name, boolean value) {
        appendLeaf(new TextNode2(name, value));
    }

    final void addTextProperty(String value) {
        appendLeaf(new ShapeTextRun(value));
    }

    /**
     * Adds the node as the last child of the current element.
     */
    private void appendLeaf(XmlNode node) {
        current.getChildren().add(node);
    }

    final void addStyleProperty(String name, String value) {
        StringUtil.compare(name, "style", MatchOptions.ORDINAL_IGNORE_CASE);
        // A key such as "color=red" makes equal name/value pairs share one NamedValue3 instance.
        String cacheKey = name + '=' + value;
        NamedValue3 property = ArchiveUtil.get(styleCache, cacheKey);
        if (property == null)
            ArchiveUtil.put(styleCache, cacheKey, property = new NamedValue3(name, value));
        current.getAttributes().add(property);
    }

    final void addIntStyleProperty(String name, int value) {
        addStyleProperty(name, IntFormatter.format(value));
    }

    final void addStyleReference(StyleDeclarations styleElement) {
        // Any inline style attribute is dropped first, so the element never carries both an inline
        // style and a style reference.
        current.getAttributes().removeAttribute("style");

        StyleAttribute styleAttr = ArchiveUtil.get(styleRefs, styleElement);
        if (styleAttr == null)
            styleRefs.put(styleElement, styleAttr = new StyleAttribute(styleElement));

        current.getAttributes().add(styleAttr);
    }

    final void addName(String value) {
        appendLeaf(new StringRunWriter(value));
    }

    final void addSeparator() {
        appendLeaf(new SeparatorNode());
    }

    /**
     * Returns the stringified representation of the document tree for debugging purposes.
     */
    @Override
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        appendTree(root, 0, buf);
        return buf.toString();
    }

    private void appendTree(XmlElementNode tag, int level, StringBuilder buffer) {
        // Each level indents by two spaces, and the cursor's node is marked with "*".
        ArchiveUtil.appendLine(buffer, StringUtil.repeat(' ', level << 1) + tag.getTagName() + (tag == current ? "*" : ""));
        for (XmlNode child : tag.getChildren()) {
            // Only element children are recursed into; text and other leaves are left out of the
            // dump.
            XmlElementNode childTag = child instanceof XmlElementNode ? (XmlElementNode) child : null;
            if (childTag != null)
                appendTree(childTag, level + 1, buffer);
        }
    }

    final XmlElementNode getCurrent() {
        return this.current;
    }

    final XmlElementNode getRoot() {
        return this.root;
    }
}
