/*
 * Cursor-style reader over an XML document held by a DocumentLoader, built from a stream or from
 * an expression with a namespace map. Callers move with findElement, skipElement and advance, then
 * read attributes or content through typed getters that parse with ValueFormatter or a local
 * boolean rule. Node kinds are compared as raw numbers: 1 element, 3 text, 13 whitespace, 14
 * significant whitespace and 15 end element. Names are matched by local name, so prefixes play no
 * part in comparisons.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;

import java.util.Map;

public class XmlTextReader {

    final private DocumentLoader reader;

    public XmlTextReader(Stream inputStream) {
        // Rewinds the stream so parsing starts at byte 0 even if it was read before.
        inputStream.setPosition(0L);
        reader = com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfDocumentFactory
                .createWriter(inputStream);
        reader.moveToContent();
    }

    public XmlTextReader(String expr, Map<String, String> namespaces) {
        reader = (com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfDocumentFactory
                .createWriter(expr, namespaces));
        reader.moveToContent();
    }

    public boolean findElement(String name) {
        return findElement(name, 0);
    }

    /**
     * Reads forward to the next element start, or to a text, significant-whitespace or whitespace
     * node when flag bit 1, 2 or 4 is set. Returns false on reaching the end tag named name, or at
     * the end of input. Example: flags 3 stops on text and significant whitespace but passes over
     * plain whitespace.
     */
    public boolean findElement(String name, int flags) {
        reader.moveToElement();
        // An empty element named name has no children and no end tag, so there is nothing to
        // search.
        if (isEmpty() && StringHelper.areEqual(getCurrentName(), name))
            return false;

        while (reader.read()) {
            switch (reader.getNodeType()) {
                case 1: // element
                    return true;

                case 3: // text
                    if ((flags & 1) != 0) {
                        return true;
                    }
                    break;

                case 14: // significant whitespace
                    if ((flags & 2) != 0) {
                        return true;
                    }
                    break;

                case 13: // whitespace
                    if ((flags & 4) != 0) {
                        return true;
                    }
                    break;

                case 15: // end element
                    if (isEndElement(name)) {
                        return false;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Reads until the end tag matching the current element's local name and hands each nested
     * element to reader.skip; an empty element has no end tag, so it returns at once.
     */
    public void skipElement() {
        reader.moveToElement();
        if (isEmpty())
            return;
        String name = getCurrentName();
        while (!isEndElement(name)) {
            reader.read();
            // nested element
            while (reader.getNodeType() == 1) {
                reader.skip();
            }
        }
    }

    public boolean isEndElement(String name) {
        // 15: end element
        return reader.getNodeType() == 15 &&
                StringHelper.areEqual(getCurrentName(), name);
    }

    /**
     * Scans attributes onward from the reader's current position for the first matching local
     * name, then returns to the owning element so later calls start from the element again.
     * Returns def when nothing matches.
     */
    public String getAttribute(String name, String def) {
        String attr = def;
        while (reader.moveToNextAttribute()) {
            if (StringHelper.areEqual(getCurrentName(), name)) {
                attr = reader.getValue();
                break;
            }
        }
        reader.moveToElement();
        return attr;
    }

    public int getIntAttribute(String name, int def) {
        String attr = getAttribute(name, null);
        // A missing attribute gives def; a present one is parsed and never compared with def.
        return attr != null ? ValueFormatter.parseInteger(attr) : def;
    }

    public double getDoubleAttribute(String name, double def) {
        String attr = getAttribute(name, null);
        return attr != null ? ValueFormatter.parseDouble(attr) : def;
    }

    public boolean getBooleanAttribute(String name, boolean def) {
        String attr = getAttribute(name, null);
        return attr == null ? def : parseBoolean(attr);
    }

    /**
     * Accepts only "1", "true" and "t", matched case-sensitively; anything else, including "True",
     * is false.
     */
    private static boolean parseBoolean(String value) {
        return "1".equals(value) || "true".equals(value) || "t".equals(value);
    }

    public ByteSource getUriAttribute(String name, ByteSource def) {
        String attr = getAttribute(name, null);
        return attr != null ? new ByteSource(attr) : def;
    }

    public boolean advance() {
        return reader.moveToElement();
    }

    /**
     * Leaves the reader on the first attribute whose qualified name is not exactly "xmlns";
     * prefixed declarations such as xmlns:a still count as attributes.
     */
    public boolean hasNextAttribute() {
        while (reader.moveToNextAttribute()) {
            if (!"xmlns".equals(reader.getName()))
                return true;
        }
        return false;
    }

    public String getValue() {
        return reader.readElementString();
    }

    public int readIntValue() {
        String s = getValue();
        return ValueFormatter.parseInteger(s);
    }

    public boolean readBooleanValue() {
        String s = getValue();
        return ValueFormatter.parseBoolean(s);
    }

    /**
     * After reading the string, moves past any following whitespace and text nodes so the cursor
     * lands on the next node of another kind.
     */
    public String readValue() {
        String s = reader.readString();
        // skip whitespace (13) and text (3) nodes
        while (reader.getNodeType() == 13 || reader.getNodeType() == 3) {
            reader.read();
        }
        return s;
    }

    public String getName() {
        return reader.getName();
    }

    /**
     * Local name without a prefix, used in every name comparison here; getName returns the
     * qualified name instead.
     */
    public String getCurrentName() {
        return reader.getLocalName();
    }

    private boolean isEmpty() {
        return reader.isEmptyElement();
    }

    public String getText() {
        return reader.getValue();
    }

    public int readIntText() {
        return ValueFormatter.parseInteger(getText());
    }

    public double getDoubleText() {
        return ValueFormatter.parseDouble(getText());
    }

    public boolean getBooleanText() {
        return parseBoolean(getText());
    }  
  
    /**
     * Parses the value as a long and keeps its low 32 bits, so 4294967295 becomes -1 and
     * 4294967301 becomes 5.
     */
    public int getLongText() {
        return (int)(ValueFormatter.parseLongCulture(reader.getValue()) & 0xFFFFFFFFL);
    }

    public String getNamespaceUri() {
        return reader.getNamespaceURI();
    }
}
