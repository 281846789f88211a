/*
 * Reads an element with an optional text:fixed attribute and accumulated text content, and writes
 * both back. After the attributes, the constructor walks the reader up to the matching end node,
 * appending text-like nodes to text and skipping every child element. writeTo emits the attribute
 * only when set and the text only when some was collected.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedTextField3 extends XmlElementBase {
    public FixedTextField3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        fixed = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content, so the loop is never entered and text stays null.
        if (reader.isEmpty())
            return;
        String startName = reader.getName();
        // After reader.skip() this flag is set, and while the reader is not complete the
        // short-circuit keeps hasNext() from being called, so the node the skip left current is
        // examined on the next pass.
        boolean skipping = false;
        // Collect text content until the end tag of this element; child elements are skipped.
        while ((skipping && !reader.isComplete()) || reader.hasNext()) {
            skipping = false;
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), startName))
                break;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whatever
                // its name.
                switch (ATTRIBUTE_KEYS.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skipping = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.append(text, reader.getText());
            }
        }
    }

    public FixedTextField3() {
        initDefaults();
    }

    private void initDefaults() {
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (fixed != -1)
            writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
        if (text != null) {
            writer.writeText(text);
        }
        writer.endElement();
    }

    private byte fixed;

    private String text;

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("text:fixed");
}
