/*
 * Reads an element whose text:fixed attribute is kept as a byte flag and whose character content
 * is gathered into one string. After the attributes are read, an empty element returns at once.
 * Otherwise the loop reads nodes until a type-15 node with the starting name. It skips nested
 * elements and appends the values of node types 3, 13 and 14. writeTo writes the attribute back
 * only when it was set, then writes the text before closing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FixedText extends XmlElementBase {
    private byte fixed;
    private String text;

    private static final StringIndexMap childNames = new StringIndexMap(new String[]{"text:fixed"});

    public FixedText(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        fixed = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no end tag, so scanning for one would read past this element.
        if (reader.isEmptyElement()) {
            return;
        }

        // Collect the text content up to the matching end element, skipping child elements.
        String endTagName = reader.getName();
        // skip() leaves the reader on the node after the skipped subtree. readReader makes the
        // next pass examine that node instead of calling read() and losing it.
        boolean readReader = false;
        while ((readReader && !reader.isEof()) || reader.read()) {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), endTagName)) {
                break;
            }
            readReader = false;
            if (reader.getNodeType() == 1) {
                switch (childNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        readReader = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                this.text = StringUtil.append(this.text, reader.getValue());
            }
        }
    }

    public FixedText() {
        resetDefaults();
    }

    private void resetDefaults() {
        // -1 means the attribute was absent; writeTo writes "true" for 1 and "false" for any other
        // set value.
        this.fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.fixed != -1) {
            writer.setAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
        }
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.endElement();
    }
}
