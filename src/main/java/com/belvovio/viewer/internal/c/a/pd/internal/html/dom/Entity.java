package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * The Entity object represents an entity, either parsed or unparsed, in an XML
 * document.
 */
@DOMNameAttribute(name = "Entity")
@DOMObjectAttribute
public class Entity extends Node {
    private String name;
    private String publicId;
    private String systemId;
    private String notationName;
    private String inputEncoding;
    private String xmlEncoding;
    private String xmlVersion;

    public Entity(String name, String publicId, String systemId, String notationName,
                  String inputEncoding, String xmlEncoding, String xmlVersion, Document2 doc) {
        super(doc);
        // Only the name is interned through the document's name table; the other strings are
        // stored as given.
        this.name = doc.getNameTable().intern(name);
        setPublicId(publicId);
        setSystemId(systemId);
        setNotationName(notationName);
        setInputEncoding(inputEncoding);
        setXmlEncoding(xmlEncoding);
        setXmlVersion(xmlVersion);
    }

    /**
     * The public identifier associated with the entity.
     */
    @DOMNameAttribute(name = "publicId")
    public String getPublicId() {
        return publicId;
    }

    /**
     * All setters are private and called only from the constructor, so an entity's fields do not
     * change after it is built.
     */
    @DOMNameAttribute(name = "publicId")
    private void setPublicId(String value) {
        publicId = value;
    }

    /**
     * The system identifier associated with the entity.
     */
    @DOMNameAttribute(name = "systemId")
    public String getSystemId() {
        return systemId;
    }

    @DOMNameAttribute(name = "systemId")
    private void setSystemId(String value) {
        systemId = value;
    }

    /**
     * The name of the notation for the entity.
     */
    @DOMNameAttribute(name = "notationName")
    public String getNotationName() {
        return notationName;
    }

    @DOMNameAttribute(name = "notationName")
    private void setNotationName(String value) {
        notationName = value;
    }

    /**
     * The input encoding of this entity.
     */
    @DOMNameAttribute(name = "inputEncoding")
    public String getInputEncoding() {
        return inputEncoding;
    }

    @DOMNameAttribute(name = "inputEncoding")
    private void setInputEncoding(String value) {
        inputEncoding = value;
    }

    /**
     * The encoding of this entity, as part of the text declaration.
     */
    @DOMNameAttribute(name = "xmlEncoding")
    public String getXmlEncoding() {
        return xmlEncoding;
    }

    @DOMNameAttribute(name = "xmlEncoding")
    private void setXmlEncoding(String value) {
        xmlEncoding = value;
    }

    /**
     * The version number of this entity, as part of the text declaration.
     */
    @DOMNameAttribute(name = "xmlVersion")
    public String getXmlVersion() {
        return xmlVersion;
    }

    @DOMNameAttribute(name = "xmlVersion")
    private void setXmlVersion(String value) {
        xmlVersion = value;
    }

    /**
     * Gets the name of the node.
     *
     * @return The name of the node.
     */
    @Override
    @DOMNameAttribute(name = "NodeName")
    public String getNodeName() {
        // The node name is the entity's interned name.
        return name;
    }

    /**
     * Gets the type of the node.
     *
     * @return The type of the node.
     */
    @Override
    public int getNodeType() {
        // 6 is the DOM entity node type.
        return 6;
    }
}
