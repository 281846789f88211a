/*
 * Forward-only reader over an XmlTextReader built by WriterFactory, from a stream or from a string
 * with a namespace table. Callers step through elements with moveToElement and skipElement, read
 * attributes with getAttribute and its typed variants, and read text with getText and readString.
 * Attribute lookups end by moving back to the owning element, so later navigation starts from the
 * element and not from an attribute. Names are matched on the reader's local name, which getValue
 * returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.archive.WriterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.xml.XmlTextReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class XmlReader {

    private final XmlTextReader reader;

    public XmlReader(Stream2 stream) {
        // The stream is rewound first so that parsing always starts from its first byte, whatever
        // has already been read from it.
        stream.setPosition(0);
        this.reader = WriterFactory.createWriter(stream);
        this.reader.moveToContent();
    }

    public XmlReader(String data, Hashtable2 namespaces) {
        this.reader = WriterFactory.createWriterWithProperties(data, namespaces);
        this.reader.moveToContent();
    }

    public boolean moveToElement(String name) {
        return moveToElement(name, 0);
    }

    // Node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
    public boolean moveToElement(String name, int skippingFlags) {
        // Moves back from any attribute to its element. When that element is empty and already
        // carries the requested local name, it has no children, so the method returns false
        // without reading on.
        this.reader.moveToElement();
        if (isEmptyElement() && StringHelper.areEqual(getValue(), name)) {
            return false;
        }

        // Other node types are passed over. An end element with a different local name does not
        // stop the scan; the method returns false only at the named end element or at the end of
        // input.
        while (this.reader.read()) {
            switch (this.reader.getNodeType()) {
                case 1:
                    return true;
                case 3:
                    // The skippingFlags bits follow the WhitespaceHandling values: 1 for text, 4
                    // for whitespace, 2 for significant whitespace.
                    if ((skippingFlags & 1) != 0) {
                        return true;
                    }

                    continue;
                case 13:
                    if ((skippingFlags & 4) != 0) {
                        return true;
                    }

                    continue;
                case 14:
                    if ((skippingFlags & 2) != 0) {
                        return true;
                    }

                    continue;
                case 15:
                    if (isAtEndElement(name)) {
                        return false;
                    }

                    continue;
            }
        }

        return false;
    }

    public void skipElement() {
        this.reader.moveToElement();
        if (isEmptyElement()) {
            return;
        }

        // The local name is saved so that the loop can stop at the matching end element. The
        // reader is left positioned on that end tag.
        String name = getValue();
        while (!isAtEndElement(name)) {
            this.reader.read();
            // Child elements are passed to reader.skip one after another, so their contents are
            // never examined here.
            while (this.reader.getNodeType() == 1) {
                this.reader.skip();
            }
        }
    }

    public boolean isAtEndElement(String name) {
        return this.reader.getNodeType() == 15 && StringHelper.areEqual(getValue(), name);
    }

    public String getAttribute(String name, String defaultValue) {
        String result = defaultValue;
        // Searches the remaining attributes for a local-name match. The moveToElement afterwards
        // returns to the element, so the next lookup starts from the first attribute again; an
        // absent attribute gives defaultValue.
        while (this.reader.moveToNextAttribute()) {
            if (StringHelper.areEqual(getValue(), name)) {
                result = this.reader.getValue();
                break;
            }
        }

        this.reader.moveToElement();
        return result;
    }

    public int getIntAttribute(String name, int defaultValue){
        String value = getAttribute(name, null);
        return value != null ? HexUtils.parseInt(value) : defaultValue;
    }

    public double getDoubleAttribute(String name, double defaultValue) {
        String value = getAttribute(name, null);
        return value != null ? HexUtils.parseDouble(value) : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue)
    {
      String value = getAttribute(name, null);
      return value == null ? defaultValue : parseBoolean(value);
    }

    private static boolean parseBoolean(String value) {
        // Only the exact, case-sensitive strings "1", "true" and "t" are true, so "True" or "yes"
        // gives false.
        return "1".equals(value) || "true".equals(value) || "t".equals(value);
    }

    public BufferSource getAttributeObject(String name, BufferSource defaultValue) {
        String value = getAttribute(name, null);
        return value != null ? new BufferSource(value) : defaultValue;
    }

    public boolean moveToNext() {
        return this.reader.moveToElement();
    }

    public boolean moveToNextAttribute() {
        while (this.reader.moveToNextAttribute()) {
            // Skips only an attribute whose full name is exactly "xmlns"; prefixed declarations
            // such as "xmlns:a" are still returned.
            if (!"xmlns".equals(this.reader.getName())) {
                return true;
            }
        }

        return false;
    }

    public String getName() {
        return this.reader.readElementString();
    }

    public int getIntValue() {
        return HexUtils.parseInt(getName());
    }

    public boolean getBoolValue() {
        return HexUtils.parseBoolean(getName());
    }

    public String readString() {
        String value = this.reader.readString();
        // Moves past any trailing whitespace and text nodes so that the next call sees the
        // following non-text node.
        while (this.reader.getNodeType() == 13 || this.reader.getNodeType() == 3) {
            this.reader.read();
        }

        return value;
    }

    public String getCurrentName() {
        return this.reader.getName();
    }

    public String getValue() {
        return this.reader.getLocalName();
    }

    private boolean isEmptyElement() {
        return this.reader.isEmptyElement();
    }

    public String getText() {
        return this.reader.getValue();
    }

    public int getIntText() {
        return HexUtils.parseInt(getText());
    }

    public double getDoubleText() {
        return HexUtils.parseDouble(getText());
    }

    public boolean getBoolText() {
        return parseBoolean(getText());
    }

    public int getUnsignedIntText() {
        // Masks to the low 32 bits before the cast, so a parsed 4294967295 comes back as -1.
        return (int) (HexUtils.parseUnsignedInt(this.reader.getValue()) & 4294967295L);
    }

    public String getNamespace() {
        return this.reader.getNamespaceURI();
    }
}
