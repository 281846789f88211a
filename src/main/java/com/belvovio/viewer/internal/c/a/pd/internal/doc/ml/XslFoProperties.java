/*
 * Collects XSL-FO attributes and child elements and owns a root XslFoElement whose properties
 * point back to this object, so serializing the root emits everything added here. to_XslFoElement
 * hands out that root.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class XslFoProperties implements IXmlWordProperties {
    private GenericList<XslFoAttribute> attributes = new GenericList<XslFoAttribute>();
    private GenericList<XslFoElement> elements = new GenericList<XslFoElement>();
    private XslFoElement rootElement;

    /**
     * The root is built with the text value first and then linked to this collection, so it
     * carries both a value and properties.
     */
    public XslFoProperties(String name, String value) {
        rootElement = new XslFoElement(name, value);
        rootElement.setProperties(this);
    }

    public XslFoProperties(String name) {
        rootElement = new XslFoElement(name, this);
    }

    public void addAttribute(XslFoAttribute attribute) {
        attributes.addItem(attribute);
    }

    public void addElement(XslFoElement element) {
        elements.addItem(element);
    }

    /**
     * Returned as base-type arrays so that the serializer and countRefs can treat them as plain
     * Word attributes and elements.
     */
    public XmlWordAttribute[] getAttributes() {
        return attributes.toArray(new XmlWordAttribute[]{});
    }

    public XmlWordElement[] getElements() {
        return elements.toArray(new XmlWordElement[]{});
    }

    public static XslFoElement to_XslFoElement(XslFoProperties value) {
        return value.rootElement;
    }
}
