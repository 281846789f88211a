/*
 * Element node of an HTML-style output tree, with a tag name, a kind, an attribute set and a child
 * list. writeTo emits the start tag, the attributes, each child in order and the end tag. The node
 * also answers a style-matching interface, mostly with fixed values; only the parent chain, the
 * class tokens, the style declarations and attribute lookups reflect real content. copy duplicates
 * tag, kind, position and attributes but not children.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

class XmlElementNode extends ContentItem implements TableStyleOptions, DocumentProvider {
    /**
     * Shared empty array returned when there is no class value, so no new array is allocated per
     * call.
     */
    private static String[] EMPTY_CLASSES = new String[0];
    private String tagName;
    /**
     * Passed to the writer with the tag name, and also picks the child list type.
     */
    private int kind;
    private ElementList children;
    private AttributeSet attributes;
    /**
     * Position and line height are only stored and read back; writeTo does not use them.
     */
    private int position;
    private double lineHeight;

    XmlElementNode(String tagName) {
        this(tagName, 0);
    }

    XmlElementNode(String tagName, int kind) {
        StringUtils.isNotBlank(tagName);
        this.tagName = tagName;
        this.kind = kind;
        // Kind 1 gets a plain list. Any other kind gets a container that is given this node.
        if (kind == 1) {
            this.children = new SimpleElementList();
        } else {
            this.children = new ElementContainer(this);
        }

        this.attributes = new AttributeSet();
    }

    @Override
    void writeTo(HtmlWriter writer) throws Exception {
        // Children are written recursively in list order between the start and end calls, so
        // nesting in the output follows the tree.
        writer.startElement(this.tagName, this.kind);
        this.attributes.writeTo(writer);
        Iterator iterator = this.children.iterator();

        while (iterator.hasNext()) {
            ContentItem obj;
            (obj = (ContentItem) iterator.next()).writeTo(writer);
        }

        writer.endElement();
    }

    final String getTagName() {
        return this.tagName;
    }

    final ElementList getChildren() {
        return this.children;
    }

    final AttributeSet getAttributes() {
        return this.attributes;
    }

    @Override
    final ContentItem copy() {
        // Children are not copied, so the copy starts empty. The same attribute entry references
        // are passed to the new set's add.
        XmlElementNode result = new XmlElementNode(this.tagName, this.kind);
        XmlElementNode target = result;
        XmlElementNode self = this;
        int position = this.position;
        result.position = position;
        Iterator iterator = this.attributes.iterator();

        while (iterator.hasNext()) {
            NamedAttribute entry = (NamedAttribute) iterator.next();
            target.attributes.add(entry);
        }

        return target;
    }

    /**
     * Collects parents nearest first, then fills the array from its end, so index 0 is the
     * outermost ancestor and the last index is the direct parent. For example, p inside body
     * inside html gives [html, body]; a node with no parent gives an empty array.
     */
    final XmlElementNode[] getAncestors() {
        ArrayList list = new ArrayList();

        for (XmlElementNode parent = this.parentElement(); parent != null; parent = parent.parentElement()) {
            ListUtil.addItem(list, parent);
        }

        XmlElementNode[] result = new XmlElementNode[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            result[result.length - i - 1] = (XmlElementNode) list.get(i);
        }

        return result;
    }

    /**
     * Clears attributes and children but keeps the tag name, kind, position and line height.
     */
    final void normalize() {
        this.attributes.clearAll();
        this.children.clear();
    }

    final int getPosition() {
        return this.position;
    }

    final void setPosition(int position) {
        this.position = position;
    }

    final double getLineHeight() {
        return this.lineHeight;
    }

    final void setLineHeight(double lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public final StyleDeclarations getContentReader() {
        StyleAttribute styleAttr;
        // The style attribute is cast to StyleAttribute to reach its declarations. Without one,
        // the shared default declarations are returned.
        return (styleAttr = (StyleAttribute) this.attributes.get("style")) != null ? styleAttr.getOwner() : StyleDeclarations.DEFAULT;
    }

    @Override
    public final Node5 getParent() {
        return this.parentElement();
    }

    /**
     * Sibling and child navigation through this interface return null; only getParent walks the
     * tree.
     */
    @Override
    public final Node5 getNextSibling() {
        return null;
    }

    @Override
    public final Node5 getPreviousSibling() {
        return null;
    }

    @Override
    public final Node5 getFirstChild() {
        return null;
    }

    @Override
    public final Node5[] getChildNodes() {
        return null;
    }

    /**
     * All table-position flags report false for this node.
     */
    @Override
    public final boolean isFirstColumn() {
        return false;
    }

    @Override
    public final boolean isLastColumn() {
        return false;
    }

    @Override
    public final boolean isFirstRow() {
        return false;
    }

    @Override
    public final boolean isLastRow() {
        return false;
    }

    @Override
    public final boolean isBandedRows() {
        return false;
    }

    @Override
    public final boolean isBandedColumns() {
        return false;
    }

    @Override
    public final String getLocalName() {
        return null;
    }

    @Override
    public final String getAttribute(String name) {
        return this.getAttributeValue(name, (String) null);
    }

    @Override
    public final String getAttributeValue(String name, String defaultValue) {
        XmlElementNode self = this;
        NamedAttribute namedAttribute;
        // A missing attribute yields the caller's default, which is null when called through
        // getAttribute.
        return (namedAttribute = this.attributes.get(name)) != null ? namedAttribute.getValue() : defaultValue;
    }

    @Override
    public final String[] getAttributeNames() {
        String className;
        // When the class value differs from the empty default, it is split into tokens by
        // CssValueConverter; otherwise the shared empty array is returned.
        if (!StringUtil.isDefault(className = this.getAttributeValue("class", ""), "")) {
            return CssValueConverter.splitTokens(className);
        } else {
            return EMPTY_CLASSES;
        }
    }

    @Override
    public final String getNamespace() {
        return null;
    }

    @Override
    public final String getNodeName() {
        return null;
    }

    @Override
    public final String getNodeValue() {
        XmlElementNode self = this;
        // The tag name is reported here, while getNodeName and getLocalName return null.
        return this.tagName;
    }

    @Override
    public final boolean isElement() {
        return false;
    }
}
