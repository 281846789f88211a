/*
 * Reads XML through a DocumentLoader cursor, offering element navigation and conversion of
 * attribute and text values to strings, numbers, booleans or ByteSource. Both constructors call
 * initialize before returning, and every method works on the one shared cursor; navigation and
 * attribute lookups move it, so each call sees the position the previous one left. Node kinds are
 * compared by the loader's numeric node type, with type 15 plus a matching name counted as an end
 * element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DocumentFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;

public class XmlReader {

    private final DocumentLoader reader;

    public XmlReader(Stream input) {
        // Rewinds the stream so loading starts at offset 0, wherever the caller left it.
        input.setPosition(0L);
        reader = DocumentFactory.createLoader(input);
        reader.initialize();
    }

    public XmlReader(String uri, Dictionary2<Object, Object> options) {
        reader = DocumentFactory.openWithOptions(uri, options);
        reader.initialize();
    }

    private static boolean isTrueString(String value) {
        return "1".equals(value)
                || "true".equals(value)
                || "".equals(value);
    }

    public boolean moveToElement(String elementName) {
        return moveToElementWithOptions(elementName, 0);
    }

    /**
     * Node type 1 always ends the search with true, and running out of input returns false. Option
     * bits 1, 2 and 4 let node types 3, 14 and 13 also stop it; these bits share values with
     * WhitespaceHandling.TEXT, SIGNIFICANT_WHITESPACE and WHITESPACE.
     */
    public boolean moveToElementWithOptions(String elementName, int options) {
        reader.read();
        // An empty element with the searched name has no content to search, so false comes back at
        // once.
        if (isEmptyElement() && StringHelper.equals(currentName(), elementName)) {
            return false;
        }
        while (reader.advance()) {
            switch (reader.getNodeType()) {
                case 1:
                    return true;
                case 3:
                    if ((options & 1) != 0) {
                        return true;
                    }
                    continue;
                case 15:
                    // End tags are matched by name only, so the end of a nested element with the
                    // same name also ends the search with false.
                    if (!isEndElement(elementName)) {
                        continue;
                    }
                    return false;
                case 14:
                    if ((options & 2) != 0) {
                        return true;
                    }
                    continue;
                case 13:
                    if ((options & 4) != 0) {
                        return true;
                    }
                    continue;
                default:
                    continue;
            }
        }
        return false;
    }

    public void skipElement() {
        reader.read();
        if (isEmptyElement()) {
            return;
        }
        String elementName = currentName();
        while (!isEndElement(elementName)) {
            reader.advance();
            // Type-1 nodes met while scanning go to skipCurrent until the current node is of
            // another type, so the name check runs on what those skips leave.
            while (reader.getNodeType() == 1) {
                reader.skipCurrent();
            }
        }
    }

    public boolean isEndElement(String name) {
        return reader.getNodeType() == 15 && StringHelper.equals(currentName(), name);
    }

    public String getAttribute(String name, String defaultValue) {
        String result = defaultValue;
        while (reader.moveToNextAttribute()) {
            String attrName = currentName();
            if (StringHelper.equals(attrName, name)) {
                result = reader.getValue();
                break;
            }
        }
        // Every lookup, found or not, ends with reader.read(), so it moves the reader past the
        // attribute scan and the next call starts from there.
        reader.read();
        return result;
    }

    public int getIntAttribute(String name, int defaultValue) {
        String attributeValue = getAttribute(name, null);
        return attributeValue != null ? FormatUtils.parseInt(attributeValue) : defaultValue;
    }

    public double getDoubleAttribute(String name, double defaultValue) {
        String attributeValue = getAttribute(name, null);
        return attributeValue != null ? FormatUtils.parseDouble(attributeValue) : defaultValue;
    }

    /**
     * A present attribute decides alone, and only through isTrueString: "1" and "true" give true,
     * case-sensitively, so "True" or "0" give false; defaultValue is used only when the attribute
     * is absent.
     */
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String attributeValue = getAttribute(name, null);
        if (attributeValue == null) {
            return defaultValue;
        }
        return isTrueString(attributeValue);
    }

    public ByteSource getObjectAttribute(String name, ByteSource defaultValue) {
        String attributeValue = getAttribute(name, null);
        return attributeValue != null ? new ByteSource(attributeValue) : defaultValue;
    }

    public boolean read() {
        return reader.read();
    }

    public boolean hasText() {
        while (reader.moveToNextAttribute()) {
            if (!"".equals(reader.getAttributeValue())) {
                return true;
            }
        }
        return false;
    }

    public String readText() {
        return reader.readElementText();
    }

    public int readInt() {
        return FormatUtils.parseInt(readText());
    }

    public boolean readBoolean() {
        // Unlike readBooleanValue, this passes the element text to FormatUtils.isNumeric instead
        // of isTrueString.
        return FormatUtils.isNumeric(readText());
    }

    public String readValue() {
        // The value is captured first; then the current and following nodes of types 13 and 3 are
        // passed over, so the reader stops on the next node of another type.
        String result = reader.getTextValue();
        while (reader.getNodeType() == 13
                || reader.getNodeType() == 3) {
            reader.advance();
        }
        return result;
    }

    public String readName() {
        return reader.getAttributeValue();
    }

    public String currentName() {
        return reader.getName();
    }

    private boolean isEmptyElement() {
        return reader.isEmptyElement();
    }

    public String readRawValue() {
        return reader.getValue();
    }

    public int readIntValue() {
        return FormatUtils.parseInt(readRawValue());
    }

    public double readDoubleValue() {
        return FormatUtils.parseDouble(readRawValue());
    }

    public boolean readBooleanValue() {
        return isTrueString(readRawValue());
    }

    public int readUnsignedInt() {
        // Parsing as 64 bits and keeping the low 32 lets values up to 4294967295 fit: that string
        // returns -1, and 4294967296 wraps to 0.
        return (int) (FormatUtils.parseInt64(reader.getValue()) & 0xFFFFFFFFL);
    }

    public String readPrefix() {
        return reader.getPrefix();
    }
}
