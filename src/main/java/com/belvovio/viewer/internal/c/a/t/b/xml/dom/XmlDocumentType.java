/*
 * A document type node, type 10, holding the name, public and system ids, and internal subset
 * given at construction. writeTo emits them as a single doctype, and cloneNode rebuilds the node
 * from them through the owner document. Entity and notation collections are created on first
 * access, and the schema set is stored and returned as given.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.dom.XmlSchemaSet;

public class XmlDocumentType extends XmlChildNode {

    private String name;
    private String publicId;
    private String systemId;
    private String internalSubset;
    private boolean isDeclared;
    private NodeCollection entities;
    private NodeCollection notations;
    private XmlSchemaSet schema;

    public XmlDocumentType(String name, String publicId, String systemId,
                           String internalSubset, NodeEvents doc) {
        super(doc);
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        // This constructor always marks the node as declared.
        this.isDeclared = true;
        this.internalSubset = internalSubset;

        // Registration runs only when the document is not already loading. The loading flag is
        // raised around it and lowered afterwards.
        if (!doc.isLoading()) {
            doc.setLoading(true);
            new ChartTypes().register(this);
            doc.setLoading(false);
        }
    }

    @Override
    public String getNodeName() {
        return this.name;
    }

    @Override
    public String getLocalName() {
        return this.name;
    }

    @Override
    public int getNodeType() {
        return 10;
    }

    @Override
    public XmlNode2 cloneNode(boolean deep) {
        // The deep flag is ignored, and entities, notations and schema are not carried into the
        // clone.
        return getOwnerDocument().createDocumentType(this.name, this.publicId,
                this.systemId, this.internalSubset);

    }

    @Override
    public boolean isDocumentType() {
        return true;
    }

    public final NodeCollection getEntities() {
        // Created on first call, then the same instance is returned each time.
        if (this.entities == null)
            this.entities = new NodeCollection(this);

        return this.entities;
    }

    public final NodeCollection getNotations() {
        if (this.notations == null)
            this.notations = new NodeCollection(this);

        return this.notations;
    }

    public final String getPublicId() {
        return this.publicId;
    }

    public final String getSystemId() {
        return this.systemId;
    }

    public final String getInternalSubset() {
        return this.internalSubset;
    }

    public final boolean isDeclaredInDtd() {
        return isDeclared;
    }

    @Override
    public void writeTo(XmlWriter w) {
        w.writeDocType(this.name, this.publicId, this.systemId,
                this.internalSubset);
    }

    @Override
    public void writeContentTo(XmlWriter w) {
        // does nothing
    }

    public final XmlSchemaSet getSchema() {
        return this.schema;
    }

    public final void setSchema(XmlSchemaSet value) {
        this.schema = value;
    }

}
