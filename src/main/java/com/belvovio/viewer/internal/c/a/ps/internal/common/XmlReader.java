package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.XmlTextReader;
import com.belvovio.viewer.internal.c.a.ps.internal.xmlsupport.XmlConvert;
import com.belvovio.viewer.internal.c.a.ps.internal.xmlsupport.XmlFactory;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

/**
 * Reads XML.
 */
public class XmlReader {

    private final XmlTextReader reader;

    /**
     * Reads XML from a stream, starting at its beginning.
     */
    public XmlReader(ImageSource stream) {
        // Rewinds to 0, so reading starts at the beginning whatever the caller's position was.
        stream.setPosition(0);
        reader = XmlFactory.createReader(stream);
        reader.moveToContent();
    }

    /**
     * Reads XML from the given source.
     */
    public XmlReader(String source, Hashtable context) {
        reader = XmlFactory.createReader(source, context);
        reader.moveToContent();
    }

    /**
     * Move past a given attribute to the next attribute or the value. See
     * skipToEndElement
     *
     * @return True if another element was reached, false if the end element
     * of {@code tagName} or the end of input was reached
     */
    public boolean moveToAttribute(String tagName) {
        // A mask of 0 means only an element or the matching end tag stops the scan.
        return skipToEndElement(tagName, 0);
    }

    /**
     * Read on until the next element, the end element of {@code tagName}, or a node
     * of one of the types requested in {@code valuesToSkip}. If tagName is an
     * attribute, the method can be called twice in succession to move beyond the
     * attribute.
     *
     * @param valuesToSkip Bit mask of node types that also stop the scan:
     *                     1 for text, 2 for significant whitespace, 4 for whitespace
     * @return True if a node to stop at was reached, false if the end element
     * of {@code tagName} or the end of input was reached
     */
    public boolean skipToEndElement(String tagName, int valuesToSkip) {
        this.reader.moveToElement();

        // isAtEnd tests for an empty element. An empty element with this name has no end tag, so
        // there is nothing to scan.
        if (this.isAtEnd() && StringFormatter.areEqual(getValue(), tagName)) {
            // Already at end
            return false;
        }

        while (reader.read()) {
            // The mask bits match WhitespaceHandling: 1 for text, 2 for significant whitespace, 4
            // for whitespace.
            switch (reader.getNodeType()) {

                case 1: // element
                    return true;
                case 3: // text
                    if ((valuesToSkip & 1) != 0) return true;
                    break;
                case 13: // whitespace
                    if ((valuesToSkip & 4) != 0) return true;
                    break;
                case 14: // significant whitespace
                    if ((valuesToSkip & 2) != 0) return true;
                    break;
                case 15: // end element
                    // The first end tag with this name stops the scan, even a nested one. End tags
                    // with other names are passed over.
                    if (isEndElement(tagName)) return false;
                    break;
            }
        }

        return false;
    }

    /**
     * Skip past an element with its children.
     */
    public void skipElement() {
        this.reader.moveToElement();

        if (this.isAtEnd()) return;
        String tagName = getValue();

        while (!isEndElement(tagName)) {
            reader.read();

            while (reader.getNodeType() == 1) {
                this.reader.skip();
            }
        }
    }


    /**
     * Is the current element an end with the given tag name?
     */
    public boolean isEndElement(String tagName) {
        return (this.reader.getNodeType() == 15) && StringFormatter.areEqual(getValue(), tagName);
    }

    public String getAttribute(String name, String defaultValue) {
        String value = defaultValue;

        // The first attribute whose local name matches wins. The reader returns to the element
        // whether or not one was found.
        while (reader.moveToNextAttribute()) {
            if (StringFormatter.areEqual(getValue(), name)) {
                value = reader.getValue();
                break;
            }
        }

        this.reader.moveToElement();
        return value;

    }

    public int getIntAttribute(String name, int defaultValue) {
        String value = getAttribute(name, null);
        // The default applies only when the attribute is absent. A present but empty value is
        // still parsed.
        return value != null ? XmlConvert.toInt32(value) : defaultValue;
    }

    public double getDoubleAttribute(String name, double defaultValue) {
        String value = getAttribute(name, null);
        return value != null ? XmlConvert.toDouble(value) : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getAttribute(name, null);
        return value != null ? parseBoolean(value) : defaultValue;
    }

    private static boolean parseBoolean(String value) {
        // Exact, case-sensitive matches only. Anything else, "TRUE" included, is false.
        return "1".equals(value)
                || "true".equals(value)
                || "t".equals(value);
    }

    public Guid2 getAttributeOrDefault(String name, Guid2 defaultValue) {
        String value = getAttribute(name, null);
        return (value != null) ? new Guid2(value) : defaultValue;
    }

    /**
     * Only moves back to the owning element; it does not advance the reader.
     */
    public boolean read() {
        return this.reader.moveToElement();
    }

    public boolean hasNonNamespaceAttribute() {
        // Only an attribute whose name is exactly "xmlns" is skipped. The reader stays on the
        // first other attribute found.
        while (reader.moveToNextAttribute()) {
            // Ignore namespaces
            if (!"xmlns".equals(reader.getName())) return true;
        }

        return false;
    }

    public String getNodeName() {
        return this.reader.readString();
    }

    /**
     * Get the current element name as an integer.
     */
    public int getNameAsInt() {
        return XmlConvert.toInt32(getNodeName());
    }

    public boolean getNameAsBoolean() {
        return XmlConvert.toBoolean(getNodeName());
    }

    /**
     * Read the content at the current position, then skip any following
     * whitespace and text nodes.
     */
    public String readContent() {
        String content = this.reader.readElementContent();

        // Text (3) and whitespace (13) are skipped. Significant whitespace (14) stops the loop.
        while ((this.reader.getNodeType() == 13) || (this.reader.getNodeType() == 3)) {
            this.reader.read();
        }

        return content;
    }

    public String getPrefix() {
        return this.reader.getName();
    }

    public String getValue() {
        return this.reader.getLocalName();
    }

    private boolean isAtEnd() {
        // True for a self-closing element, not at the end of input.
        return this.reader.isEmptyElement();
    }

    /**
     * Get the raw value of the current element or attribute.
     */
    public String getRawValue() {
        return this.reader.getValue();
    }

    /**
     * Get raw attribute value as a number
     */
    public int getRawValueAsInt() {
        return XmlConvert.toInt32(getRawValue());
    }

    public double getRawValueAsDouble() {
        return XmlConvert.toDouble(getRawValue());
    }

    public boolean getRawValueAsBoolean() {
        return parseBoolean(getRawValue());
    }

    /**
     * Get raw attribute value as an unsigned number
     */
    public int getRawValueAsUnsignedInt() {
        // Values above 2^31-1 wrap to negative ints: 4294967295 becomes -1.
        return (int) (XmlConvert.toUInt32(this.reader.getValue()) & 0xFFFFFFFFL);
    }

    public String getBaseUri() {
        return this.reader.getBaseUri();
    }
}
