package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Represents an XML attribute with name, namespace URI, and value.
 */
public class XmlAttribute2 implements Cloneable {

    private String attributeName;
    private String attributeUri;
    private String attributeValue;

    /**
     * The name is checked here, and the uri and value through their setters, so none of the three
     * can be null.
     */
    public XmlAttribute2(String name, String uri, String value) {
        ArchiveUtil.checkNotNull(name, "name");

        this.attributeName = name;
        setUri(uri);
        setValue(value);
    }

    /**
     * Gets the name of the attribute.
     */
    public String getName() {
        return this.attributeName;
    }

    /**
     * Gets the namespace URI of the attribute.
     */
    public String getUri() {
        return this.attributeUri;
    }

    /**
     * Sets the namespace URI of the attribute.
     */
    public void setUri(String uri) {
        ArchiveUtil.checkNotNull(uri, "uri");
        this.attributeUri = uri;
    }

    /**
     * Gets the value of the attribute.
     */
    public String getValue() {
        return this.attributeValue;
    }

    /**
     * Sets the value of the attribute.
     */
    public void setValue(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        this.attributeValue = value;
    }

    /**
     * A shallow copy: both objects share the same string instances. setUri or setValue on one
     * replaces only that object's field.
     */
    final XmlAttribute2 copy() {
        return (XmlAttribute2) memberwiseClone();
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
