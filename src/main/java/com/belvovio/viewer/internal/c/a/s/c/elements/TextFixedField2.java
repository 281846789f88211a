/*
 * Reads an element carrying an optional text:fixed flag and its character data, then writes both
 * back. The constructor parses the attribute and returns early for an empty element. Otherwise it
 * walks the reader until node type 15 carrying the starting name, appending text from nodes of
 * types 3, 13 and 14 and skipping nested elements. writeTo emits the flag when set and then the
 * collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFixedField2 extends XmlElementBase {
    /**
     * -1 is unset; otherwise the value from parseBooleanByte, written as "true" only for 1.
     */
    private byte fixed;
    /**
     * Stays null when the element holds no character data, and then writeTo writes none.
     */
    private String text;

    private static final StringIndexMap attributeNames = new StringIndexMap("text:fixed");

    public TextFixedField2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        fixed = XmlElementBase.parseBooleanByte(attrValue);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // An empty element has no content to collect.
        if (reader.isEmpty()) {
            return;
        }
        // Matching the end node by this name stops the loop at this element's own end.
        String startName = reader.getName();
        // Set after skip(): the loop condition then uses the node skip() left the reader on,
        // unless the reader is at its end, instead of calling moveNext and passing over that node.
        boolean isHandled = false;
        // Collect character data up to the matching end tag; child elements are skipped
        while ((isHandled && !reader.isEnd() || reader.moveNext())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            isHandled = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every nested element is skipped whole
                // and its text is not collected.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        isHandled = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Pieces are joined in reading order, so "ab" followed by "c" gives "abc".
                text = StringUtil.concat(text, reader.getText());
            }
        }
    }

    public TextFixedField2() {
        initDefaults();
    }

    private void initDefaults() {
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (fixed != -1) {
            writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }
        if (text != null) {
            writer.writeCharacters(text);
        }
        writer.endElement();
    }
}
