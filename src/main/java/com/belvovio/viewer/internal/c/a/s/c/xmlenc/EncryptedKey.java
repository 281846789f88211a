/*
 * Reads and writes an XML Encryption EncryptedKey element. loadXml pulls the attributes and the
 * EncryptionMethod, KeyInfo, CipherData, EncryptionProperties, CarriedKeyName and ReferenceList
 * children into the inherited and local fields, and createElement writes them back in a fixed
 * child order. The last loaded element is cached in the inherited xmlElement. getElement returns
 * that cached element as long as no setter has run since, and each setter here clears the cache so
 * the next getElement builds a fresh element from the fields. CipherData is required both when
 * reading and when writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.base.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.base.system.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.base.system.runtime.lang.xml.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.common.base.system.runtime.lang.xml.SlideRef;

import java.util.Iterator;

/**
 * Represents &lt;EncryptedKey&gt; element.
 * 
 */
public final class EncryptedKey extends EncryptedType {
    /**
     * Null until it is set or loaded; getRecipient replaces null with StringUtil.DEFAULT_FONT on
     * the first read.
     */
    private String recipient;
    private String carriedKeyName;
    /**
     * Created lazily by getReferenceList; loadXml only appends to this list and never clears it,
     * so loading twice adds the references twice.
     */
    private ConnectionState referenceList;

    /**
     * Gets the Recipient.
     * 
     */
    public final String getRecipient() {
        if (recipient == null) {
            // Stored back into the field, so later reads and createElement see this default
            // instead of null.
            recipient = StringUtil.DEFAULT_FONT;
        }
        return recipient;
    }

    /**
     * Sets the Recipient.
     * 
     */
    public final void setRecipient(String value) {
        recipient = value;
        // Drops the cached element so getElement rebuilds from the fields rather than returning
        // XML that no longer matches them.
        xmlElement = null;
    }

    /**
     * Gets the CarriedKeyName.
     * 
     */
    public final String getCarriedKeyName() {
        return carriedKeyName;
    }

    /**
     * Sets the CarriedKeyName.
     * 
     */
    public final void setCarriedKeyName(String value) {
        carriedKeyName = value;
        xmlElement = null;
    }

    /**
     * Gets the ReferenceList.
     * 
     */
    public final ConnectionState getReferenceList() {
        if (referenceList == null) {
            referenceList = new ConnectionState();
        }
        return referenceList;
    }

    /**
     * Loads state from specified XML element.
     * 
     */
    public void loadXml(Node2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        // Binds the enc and ds prefixes that every selectNode and selectNodes query below relies
        // on; without these bindings the prefixed paths would not match.
        NamespaceManager nsmgr = new NamespaceManager(value.getDocument().getNameTable());
        nsmgr.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        nsmgr.addNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");

        // Id
        setId(XmlHelper.getAttributeValue(value, "Id", "http://www.w3.org/2001/04/xmlenc#"));
        // Type
        setType(XmlHelper.getAttributeValue(value, "Type", "http://www.w3.org/2001/04/xmlenc#"));
        // MimeType
        setMimeType(XmlHelper.getAttributeValue(value, "MimeType", "http://www.w3.org/2001/04/xmlenc#"));
        // Encoding
        setEncoding(XmlHelper.getAttributeValue(value, "Encoding", "http://www.w3.org/2001/04/xmlenc#"));
        // Recipient
        setRecipient(XmlHelper.getAttributeValue(value, "Recipient", "http://www.w3.org/2001/04/xmlenc#"));

        // EncryptionMethod
        SlideRef encryptionNode = value.selectNode("enc:EncryptionMethod", nsmgr);
        // A new EncryptionMethod is set even when the child is missing, so after loading it is
        // non-null and createElement always writes an EncryptionMethod element.
        setEncryptionMethod(new EncryptionMethod());
        if (encryptionNode != null) {
            getEncryptionMethod().readXml(TypeUtil.cast(encryptionNode, Node2.class));
        }

        // KeyInfo
        setKeyInfo(new KeyInfo());
        SlideRef keyInfoElement = value.selectNode("ds:KeyInfo", nsmgr);
        if (keyInfoElement != null) {
            getKeyInfo().readXml(TypeUtil.cast(keyInfoElement, Node2.class));
        }

        // CipherData
        SlideRef cipherDataNode = value.selectNode("enc:CipherData", nsmgr);
        // CipherData is mandatory; when it is absent, loading stops here with the attributes,
        // EncryptionMethod and KeyInfo already replaced.
        if (cipherDataNode == null) {
            throw new InvalidDataException("Cipher data is not specified.");
        }

        setCipherData(new CipherData());
        getCipherData().readXml(TypeUtil.cast(cipherDataNode, Node2.class));

        // EncryptionProperties
        SlideRef encryptionPropertieElement = value.selectNode("enc:EncryptionProperties", nsmgr);
        if (encryptionPropertieElement != null) {
            NodeList2 encryptionPropertyElement = encryptionPropertieElement.selectNodes("enc:EncryptionProperty", nsmgr);
            if (encryptionPropertyElement != null) {
                // The iterator is disposed in the finally block when it implements Disposable,
                // even if reading a property throws.
                Iterator iterator = encryptionPropertyElement.iterator();
                try {
                    while (iterator.hasNext()) {
                        SlideRef propertyElement = (SlideRef) iterator.next();
                        EncryptionProperty encryptionProperty = new EncryptionProperty();
                        encryptionProperty.readXml(TypeUtil.cast(propertyElement, Node2.class));

                        // Each parsed property is appended to the inherited collection in document
                        // order.
                        getEncryptionProperties().addItem(encryptionProperty);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        // CarriedKeyName
        SlideRef carriedKeyNameElement = value.selectNode("enc:CarriedKeyName", nsmgr);
        // When the child is absent, the previous CarriedKeyName is kept rather than cleared.
        if (carriedKeyNameElement != null) {
            setCarriedKeyName(carriedKeyNameElement.getInnerText());
        }

        // ReferenceList
        SlideRef referenceListNode = value.selectNode("enc:ReferenceList", nsmgr);
        if (referenceListNode != null) {
            // Read data references
            NodeList2 dataReferenceNodes = referenceListNode.selectNodes("enc:DataReference", nsmgr);
            if (dataReferenceNodes != null) {
                Iterator iterator = dataReferenceNodes.iterator();
                try {
                    while (iterator.hasNext()) {
                        SlideRef referenceNode = (SlideRef) iterator.next();
                        DataReference dataReference = new DataReference();
                        dataReference.load(TypeUtil.cast(referenceNode, Node2.class));

                        getReferenceList().addItem(dataReference);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

            }

            // Read key references
            NodeList2 keyReferenceNodes = referenceListNode.selectNodes("enc:KeyReference", nsmgr);
            if (keyReferenceNodes != null) {
                Iterator iterator = keyReferenceNodes.iterator();
                try {
                    while (iterator.hasNext()) {
                        SlideRef referenceNode = (SlideRef) iterator.next();
                        CategoryItem keyReference = new CategoryItem();
                        keyReference.load(TypeUtil.cast(referenceNode, Node2.class));

                        getReferenceList().addItem(keyReference);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

            }
        }

        // Cached last because every setter above clears xmlElement, so assigning it earlier would
        // be wiped by those calls.
        xmlElement = value;
    }

    /**
     * Gets XML element.
     * 
     */
    public Node2 getElement() {
        // A loaded and unchanged instance returns the exact element it read, so the original
        // markup is kept.
        if (hasXmlElement()) {
            return xmlElement;
        }
        // Otherwise the element is built in a new indented document that belongs to this call
        // alone.
        NodeBase document = new NodeBase();
        document.setIndent(true);
        return createElement(document);
    }

    /**
     * Creates XML element using specified DOM document.
     * 
     */
    public final Node2 createElement(NodeBase document) {
        // Children are appended in this order: EncryptionMethod, KeyInfo, CipherData,
        // EncryptionProperties, ReferenceList, CarriedKeyName. Attributes are added only when they
        // are non-empty.
        Node2 element = document.createElement("EncryptedKey", "http://www.w3.org/2001/04/xmlenc#");

        if (!StringUtil.isEmpty(getId())) {
            element.setAttribute("Id", getId());
        }
        if (!StringUtil.isEmpty(getType())) {
            element.setAttribute("Type", getType());
        }
        if (!StringUtil.isEmpty(getMimeType())) {
            element.setAttribute("MimeType", getMimeType());
        }
        if (!StringUtil.isEmpty(getEncoding())) {
            element.setAttribute("Encoding", getEncoding());
        }
        // Goes through getRecipient, so a null recipient is replaced by the default before the
        // emptiness test.
        if (!StringUtil.isEmpty(getRecipient())) {
            element.setAttribute("Recipient", getRecipient());
        }

        // EncryptionMethod
        if (getEncryptionMethod() != null) {
            element.appendChild(getEncryptionMethod().toXml(document));
        }

        // KeyInfo
        if (getKeyInfo().getCount() > 0) {
            element.appendChild(getKeyInfo().toXml(document));
        }

        // CipherData
        if (getCipherData() == null) {
            throw new InvalidDataException("Cipher data is not specified.");
        }

        element.appendChild(getCipherData().toXml(document));

        // EncryptionProperties
        if (getEncryptionProperties().size() > 0) {
            Node2 encryptionPropertieElement = document.createElement("EncryptionProperties",
                    "http://www.w3.org/2001/04/xmlenc#");
            for (int i = 0; i < getEncryptionProperties().size(); i++) {
                encryptionPropertieElement.appendChild(getEncryptionProperties().getItem(i).toXml(document));
            }

            element.appendChild(encryptionPropertieElement);
        }

        // ReferenceList
        if (getReferenceList().size() > 0) {
            Node2 referenceListNode = document.createElement("ReferenceList",
                    "http://www.w3.org/2001/04/xmlenc#");
            for (int i = 0; i < getReferenceList().size(); i++) {
                // Each reference writes itself into the shared document through toXmlElement.
                referenceListNode.appendChild(getReferenceList().getItem(i).toXmlElement(document));
            }

            element.appendChild(referenceListNode);
        }

        // CarriedKeyName
        if (getCarriedKeyName() != null) {
            Node2 carriedKeyNameElement = document.createElement("CarriedKeyName",
                    "http://www.w3.org/2001/04/xmlenc#");
            carriedKeyNameElement.appendChild(document.createTextNode(getCarriedKeyName()));
            element.appendChild(carriedKeyNameElement);
        }

        return element;
    }

}
