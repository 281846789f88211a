/*
 * Reads an element that has an optional text:fixed flag and text content, and writes both back.
 * The flag is kept as a byte in which -1 means unset, so it is written only when the input or a
 * caller supplied it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedText2 extends XmlElementBase {
    /**
     * Holds -1 when the attribute is absent. writeTo outputs "true" only for 1 and "false" for any
     * other value except -1.
     */
    private byte fixed;
    private String text;

    private static final StringIndexMap FIXED_NAME = new StringIndexMap("text:fixed");

    public FixedText2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (FIXED_NAME.indexOf(name)) {
                    case 0:
                        fixed = parseBooleanByte(value);
                        return true;
                }
                return false;
            }
        });
        // Nothing follows an empty element, so text stays null and writeTo emits no text.
        if (reader.isEmptyElement()) return;
        String sectionName = reader.getLocalName();
        boolean readNext = false;
        // Collects the text content; child elements are skipped.
        while ((readNext && !reader.isEof()) || reader.read()) {
            readNext = false;
            if (reader.getNodeType() == 1) {
                switch (FixedText2.FIXED_NAME.indexOf(reader.getLocalName())) {
                }
                // Nested type-1 nodes are skipped whole, and readNext then reuses the node the
                // reader already stands on.
                reader.skip();
                readNext = true;
                continue;
            }
            // Values of node types 3, 13 and 14 are joined into text in document order.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.append(text, reader.getValue());
            }
            if (reader.getNodeType() == 15 &&
                    StringUtil.equals(reader.getLocalName(), sectionName)) break;
        }
    }

    public FixedText2() {
        initDefaults();
    }

    private void initDefaults() {
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        if (fixed != -1) {
            writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }
        if (text != null) {
            writer.writeText(text);
        }
        writer.endElement();
    }
}
