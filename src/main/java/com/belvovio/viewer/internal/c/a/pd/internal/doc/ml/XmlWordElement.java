/*
 * Describes one element to write: name, prefix, namespace, and either a string value or a property
 * set that supplies nested attributes and elements. Constructors cover plain, boolean and enum
 * values as well as elements backed by properties; countRefs walks a property tree to count the
 * entries that carry text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public class XmlWordElement {
    /**
     * getNs1 and getNs read and write the same ns field.
     */
    public String getNs1() {
        return this.ns;
    }

    public void setNs1(String value) {
        this.ns = value;
    }

    private String ns = NamespacesManager.getInstance().getW();

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    public String getNs() {
        return this.ns;
    }

    public void setNs(String value) {
        this.ns = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String name;

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    private String prefix = "w";

    public IXmlWordProperties getProperties() {
        return this.properties;
    }

    public void setProperties(IXmlWordProperties value) {
        this.properties = value;
    }

    private IXmlWordProperties properties;

    public XmlWordElement(String name, IXmlWordProperties properties) {
        this.name = name;
        this.properties = properties;
    }

    public XmlWordElement(String prefix, String name, IXmlWordProperties properties) {
        this(name, properties);
        this.prefix = prefix;
    }

    public XmlWordElement(String prefix, String name, IXmlWordProperties properties, String ns) {
        this(name, properties);
        this.prefix = prefix;
        this.ns = ns;
    }

    public XmlWordElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * true stores an empty string and false leaves the value null, so a false flag yields an
     * element with neither value nor properties.
     */
    public XmlWordElement(String name, boolean value) {
        this.name = name;
        if (value)
            this.value = "";
    }

    public XmlWordElement(String name, EnumBase value) {
        this.name = name;
        this.value = XmlWordAttribute.enumToString(value);
    }

    /**
     * Counts each attribute with a non-empty value and each element with a non-empty value; an
     * element without text but with properties adds its own nested count instead. One filled
     * attribute plus a child whose properties hold two filled attributes gives 3, while a
     * boolean-true element with an empty value and no properties adds 0. The properties argument
     * must be non-null.
     */
    public static int countRefs(IXmlWordProperties properties) {
        int cnt = 0;
        for (XmlWordAttribute attribute : properties.getAttributes()) {
            if (attribute.getValue() != null && attribute.getValue().length() > 0) cnt++;
        }
        for (XmlWordElement element : properties.getElements()) {
            if (element.value != null && element.value.length() > 0) cnt++;
            else if (element.properties != null) cnt += countRefs(element.properties);
        }
        return cnt;
    }
}
