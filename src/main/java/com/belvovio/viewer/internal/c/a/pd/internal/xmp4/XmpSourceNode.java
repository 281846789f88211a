/*
 * Wraps an existing XML node so it can sit in the XMP node tree and be written back unchanged.
 * Serialization deep-imports the stored source node into the owning document. applyValue only
 * replaces the qualified name and its value, so it does not change what serialize emits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class XmpSourceNode extends XmpNode2 {

    /**
     * Set only by the constructors that take a source node; the other constructors leave it null.
     */
    private XmlNode2 source;

    public XmpSourceNode(XmlQualifiedName qName, XmpNamespaceProvider namespaces, XmlDocument2 document) {
        this(qName, namespaces, document, false);
    }

    public XmpSourceNode(XmlQualifiedName qName, XmpNamespaceProvider namespaces, XmlDocument2 document, boolean createNew) {
        super(qName, namespaces, document, createNew);
    }

    public XmpSourceNode(XmpNamespaceProvider namespaces, XmlDocument2 document) {
        this(namespaces, document, false);
    }

    public XmpSourceNode(XmpNamespaceProvider namespaces, XmlDocument2 document, boolean createNew) {
        super(namespaces, document, createNew);
    }

    public XmpSourceNode(XmlNode2 source, XmpNamespaceProvider namespaces, XmlDocument2 document) {
        this(source, namespaces, document, false);
    }

    public XmpSourceNode(XmlNode2 source, XmpNamespaceProvider namespaces, XmlDocument2 document, boolean createNew) {
        super(source, namespaces, document, createNew);
        this.source = source;
    }

    // The original node is copied into the target document as is.
    @Override
    public XmlNode2 serialize() {
        return getDocument().importNode(source, true);
    }

    @Override
    public void applyValue(XmlNode2 node) {
        // The new name keeps the given node's prefix, local name and namespace, with its value
        // built by PdfFactory.createValue from that node.
        setQName(PdfFactory.createQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), PdfFactory.createValue(node)));
    }

    @Override
    public boolean isWellFormed(XmlNode2 source) {
        // Accepts every node, including null.
        return true;
    }

    @Override
    public int getNodeKind() {
        return 3;
    }
}
