/*
 * Reads and writes a reference field made of two attributes and text. The reader constructor
 * stores text:ref-name as is, maps text:reference-format to an int through TextFieldMapper, and
 * then collects the element's text and whitespace into one string while skipping any child
 * elements. writeTo writes the same attributes back, leaving out a null name and the format value
 * 0, then the text if any was read or set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Reference field with a referenced name, a reference format and text content.
 */
public class ReferenceField extends XmlElementBase {

    private String refName;
    /**
     * Index from TextFieldMapper. Zero is the default and is never written as an attribute.
     */
    private int referenceFormat;
    /**
     * Stays null when the element has no text, whitespace or significant whitespace nodes.
     */
    private String text;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "text:ref-name",
            "text:reference-format"
    );

    /**
     * Attributes are parsed first, while the reader is still on the start tag; the body loop runs
     * afterwards.
     */
    public ReferenceField(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                int index = attributeNames.indexOf(name);
                switch (index) {
                    case 0 /*text:ref-name*/:
                        refName = value;
                        return true;
                    case 1 /*text:reference-format*/:
                        referenceFormat = TextFieldMapper.indexOf(value);
                        return true;
                }
                return false;
            }
        });
        // An empty element has no body to read, so text stays null and the reader is left on the
        // start tag.
        if (reader.isEmptyElement())
            return;
        // The loop stops at the end tag whose local name matches this one.
        String startName = reader.getLocalName();
        boolean skip = false;
        // When skip is true and the reader is not at end of file, read() is short-circuited. The
        // node that reader.skip() left the reader on is then handled in the next pass instead of
        // being stepped over.
        while ((skip && !reader.isEof())
                || reader.read()) {
            // 15: end element
            if (reader.getNodeType() == 15
                    && StringUtil.equals(reader.getLocalName(), startName))
                break;
            // Cleared on every pass so that read() is called again unless a skip happens in this
            // pass.
            skip = false;
            // 1: element; child elements are skipped
            if (reader.getNodeType() == 1) {
                // The lookup table holds attribute names, and the switch has only a default, so
                // every child element takes the skip branch.
                int index = attributeNames.indexOf(reader.getLocalName());
                switch (index) {
                    default:
                        reader.skip();
                        skip = true;
                        break;
                }
                // Non-element nodes go on to the test below. Text and both whitespace kinds are
                // appended in document order, so the nodes "a", " " and "b" give "a b".
                continue;
            }
            // 3: text, 13: whitespace, 14: significant whitespace
            if (reader.getNodeType() == 3
                    || reader.getNodeType() == 13
                    || reader.getNodeType() == 14)
                text = StringUtil.append(text, reader.getValue());
        }
    }

    public ReferenceField() {
        initDefaults();
    }

    private void initDefaults() {
        // Sets the format to 0 so that a new element writes no reference-format attribute.
        referenceFormat = 0;
    }

    @Override
    public void writeTo(String writeAs, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(writeAs, elementName, null);
        if (refName != null) writer.setAttribute("text:ref-name", refName);
        // Non-zero indexes are turned back into attribute strings by TextFieldMapper.nameOf.
        if (referenceFormat != 0) writer.setAttribute("text:reference-format", TextFieldMapper.nameOf(referenceFormat));
        // Text is written after the attributes, because attributes have to be set before any
        // content.
        if (text != null)
            writer.writeString(text);
        writer.writeEndElement();
    }
}
