/*
 * Holds a document type declaration's name, public id, system id and internal subset, all fixed at
 * construction. The getters expose these values under their DOM names, and the node name is the
 * declaration name. toString rebuilds declaration markup from the name and the two ids only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Node representing a document type declaration.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "DocumentType")
public class DocumentType extends Node {

    private final String name;
    private final String publicId;
    private final String systemId;
    private final String internalSubset;

    /**
     * The arguments are stored as given without checks, so any of them may be null.
     */
    public DocumentType(String name, String publicId, String systemId, String internalSubset, Document doc) {
        super(doc);
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.internalSubset = internalSubset;
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return name;
    }

    @DOMNameAttribute(name = "publicId")
    public String getPublicId() {
        return publicId;
    }

    @DOMNameAttribute(name = "systemId")
    public String getSystemId() {
        return systemId;
    }

    @DOMNameAttribute(name = "internalSubset")
    public String getInternalSubset() {
        return internalSubset;
    }

    @Override
    public String getNodeName() {
        return this.getName();
    }

    @Override
    public int getNodeType() {
        // The node type comes from the DOCUMENT_TYPE_NODE constant inherited from Node, not from a
        // literal.
        return DOCUMENT_TYPE_NODE;
    }


    @Override
    public String toString() {
        TextBuilder textBuilder = new TextBuilder();
        // With name "html", public id "p" and an empty system id, the result is <!DOCTYPE html
        // PUBLIC "p">.
        textBuilder.appendFormat("<!DOCTYPE {0}", new Object[]{this.name});
        if (!StringHelper.isNullOrEmpty(this.publicId)) {
            textBuilder.appendFormat(" PUBLIC \"{0}\"", new Object[]{this.publicId});
        }

        // The system id is added after the public id whenever it is non-empty, so both can appear
        // together.
        if (!StringHelper.isNullOrEmpty(this.systemId)) {
            textBuilder.appendFormat(" SYSTEM \"{0}\"", new Object[]{this.systemId});
        }

        textBuilder.append(">");
        return textBuilder.toString();
    }


}
