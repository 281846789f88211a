/*
 * Schema text item pairing an XPath string with a node, an attribute table, a qualified node kind
 * and an element context. The generic getValueText and setValueText accessors read and write the
 * XPath string itself.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class XPathSelector extends SchemaTextItem {
    private String xpath;
    private NamedValue node;
    private AttributeTable attributes = new AttributeTable();
    private XmlQualifiedName nodeKind = XmlQualifiedName.Empty;
    private ElementDescriptor context = null;

    public final String getXpath() {
        return this.xpath;
    }

    public final void setXpath(String value) {
        this.xpath = value;
    }

    public final NamedValue getNode() {
        return this.node;
    }

    public final void setNode(NamedValue value) {
        this.node = value;
    }

    public final AttributeTable getAttributes() {
        return this.attributes;
    }

    public final XmlQualifiedName getNodeKind() {
        return this.nodeKind;
    }

    /**
     * Unlike the initial XmlQualifiedName.Empty, a null passed here is stored as given.
     */
    public final void setNodeKind(XmlQualifiedName value) {
        this.nodeKind = value;
    }

    public final ElementDescriptor getContext() {
        return this.context;
    }

    public final void setContext(ElementDescriptor value) {
        this.context = value;
    }

    @Override
    public String getValueText() {
        return getXpath();
    }

    @Override
    public void setValueText(String value) {
        setXpath(value);
    }
}
