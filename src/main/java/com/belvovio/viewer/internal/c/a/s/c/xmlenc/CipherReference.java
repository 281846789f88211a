/*
 * Reads and writes a CipherReference element of the XML Encryption namespace. load takes the
 * element's local name as the reference type, requires a URI attribute, hands an optional
 * enc:Transforms child to the inherited transform chain and keeps the element. toXml rebuilds an
 * element with that name, the URI when it is non-empty and the transforms when any exist. The
 * cipher bytes are held apart and read back only while an XML element is recorded.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.TransformException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.SlideRef;

public final class CipherReference extends EncryptedReference {
    private byte[] cipherValue;

    public CipherReference() {
        setReferenceType("CipherReference");
    }

    public final byte[] getCipherValue() {
        // Bytes stored by setCipherValue are hidden while hasXmlElement() is false.
        if (!hasXmlElement()) {
            return null;
        }
        return this.cipherValue;
    }

    public final void setCipherValue(byte[] value) {
        this.cipherValue = value;
    }

    public final Node2 toXml(NodeBase document) {
        if (getReferenceType() == null) {
            throw new TransformException("The Reference type must be set in an EncryptedReference object.");
        }
        // The element name comes from getReferenceType(), so a reference loaded from an element
        // with another local name is written back under that name.
        Node2 cipherReference = document.createElement(getReferenceType(), "http://www.w3.org/2001/04/xmlenc#");
        if (!StringUtil.isEmpty(getUri())) {
            cipherReference.setAttribute("URI", getUri());
        }
        if (getTransforms().count() > 0) {
            cipherReference.appendChild(getTransforms().createNode(document, "http://www.w3.org/2001/04/xmlenc#"));
        }
        return cipherReference;
    }

    @Override
    public void load(Node2 value) {
        String uri;
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        setReferenceType(value.getLocalName());
        if ((uri = XmlHelper.getAttributeOrDefault(value, "URI", "http://www.w3.org/2001/04/xmlenc#")) == null) {
            throw new TransformException("A Uri attribute is required for a CipherReference element.");
        }
        setUri(uri);
        NamespaceManager namespaceManager = new NamespaceManager(value.getOwnerDocument().getNameTable());
        namespaceManager.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        // Only the first enc:Transforms child is taken; with none, the transform chain is left as
        // it was.
        SlideRef node = value.selectSingleNode("enc:Transforms", namespaceManager);
        if (node != null) {
            getTransforms().add(TypeUtil.cast(node, Node2.class));
        }
        this.xmlElement = value;
    }
}
