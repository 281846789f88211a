/*
 * Schema component holding a schema node, an attribute table, a wildcard constraint and a
 * qualified node kind, each set and read through plain accessors. The attribute table starts as a
 * fresh empty instance and the node kind starts as XmlQualifiedName.Empty.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class SelectorFieldSpec extends SchemaComponent {
    private SchemaNode schema;
    private AttributeTable attributes = new AttributeTable();
    private WildcardConstraint converter;
    private XmlQualifiedName nodeKind = XmlQualifiedName.Empty;

    public final XmlQualifiedName getNodeKind() {
        return this.nodeKind;
    }

    public final void setNodeKind(XmlQualifiedName value) {
        // Null is stored as XmlQualifiedName.Empty, so the node kind is never null.
        this.nodeKind = value == null ? XmlQualifiedName.Empty : value;
    }

    public final SchemaNode getSchema() {
        return this.schema;
    }

    public final void setSchema(SchemaNode value) {
        this.schema = value;
    }

    public final AttributeTable getAttributes() {
        return this.attributes;
    }

    public final WildcardConstraint getConverter() {
        return this.converter;
    }

    public final void setConverter(WildcardConstraint value) {
        this.converter = value;
    }

    public final void setAttributes(AttributeTable value) {
        this.attributes = value;
    }
}
