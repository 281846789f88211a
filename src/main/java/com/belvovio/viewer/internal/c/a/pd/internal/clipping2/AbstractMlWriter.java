/*
 * Routes text and binary visits to two abstract hooks that subclasses implement, and offers a
 * static helper that attaches a string-valued attribute to an XML node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

public abstract class AbstractMlWriter
        implements SystemArray {
    public static final String XML_NAMESPACE = "http://vendor.example/test";

    /**
     * Delegates straight to writeText, just as visitBinary delegates to writeBinary, so a subclass
     * supplies only the two hooks.
     */
    public void visitText(BinaryReader reader) {
        writeText(reader);
    }

    public void visitBinary(BinaryWriter writer) {
        writeBinary(writer);
    }

    protected abstract void writeText(BinaryReader reader);

    protected abstract void writeBinary(BinaryWriter writer);

    /**
     * Does nothing by default, so a subclass that needs tag output must override it.
     */
    public void visitTag(String tagName, XmlNode2 node, XmlDocument2 document) {
    }

    /**
     * Adds an attribute, not an element: it is created through the document, given
     * attrValue.toString() (a null attrValue throws NullPointerException), and appended to the
     * node's attribute list.
     */
    public static void appendElement(XmlNode2 node, XmlDocument2 document, String attrName, Object attrValue) {
        XmlAttribute2 attribute = document.createAttribute(attrName);
        attribute.setValue(attrValue.toString());
        node.getAttributes().add(attribute);
    }
}
