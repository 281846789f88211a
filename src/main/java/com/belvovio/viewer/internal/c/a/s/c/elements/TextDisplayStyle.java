/*
 * Models an element with text:display and text:fixed attributes and character content. Attributes
 * are decoded through FileNameMode and parseBooleanByte. The body is then read by hand: every
 * child element is skipped and the values of text-bearing nodes are joined into one string.
 * writeTo emits only the attributes that differ from their defaults, followed by the text if any
 * was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextDisplayStyle extends XmlElementBase {
    private int displayType;
    /**
     * -1 means there was no text:fixed attribute; writeTo maps 1 to "true" and any other set value
     * to "false".
     */
    private byte fixedFlag;
    private String text;

    private static final StringIndexMap displayNames =
            new StringIndexMap("text:display", "text:fixed");

    public TextDisplayStyle(XmlReader reader) {
        super();
        resetFields();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TextDisplayStyle.displayNames.indexOf(name)) {
                    case 0:
                        TextDisplayStyle.this.displayType = FileNameMode.parse(value);
                        return true;
                    case 1:
                        TextDisplayStyle.this.fixedFlag = XmlElementBase.parseBooleanByte(value);
                        return true;
                }
                return false;
            }
        });

        // Attributes are parsed before this check, so an empty element still keeps them while text
        // stays null.
        if (reader.isEmptyElement()) {
            return;
        }

        String elementName = reader.getName();
        boolean isSkipping = false;
        // child elements are skipped, text content is collected
        while ((isSkipping && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementName))) {
            isSkipping = false;

            if (reader.getNodeType() == 1) {
                // The map lists only attribute names and the switch has only a default, so every
                // child element is skipped whatever its name.
                switch (TextDisplayStyle.displayNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        isSkipping = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Node types 3, 13 and 14 all feed the same string, appended in document order, so
                // text on either side of a skipped child ends up in one value.
                this.text = StringUtil.append(text, reader.getValue());
            }
        }
    }

    public TextDisplayStyle() {
        resetFields();
    }

    private void resetFields() {
        this.displayType = 0;
        this.fixedFlag = -1;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (this.displayType != 0) {
            writer.setAttribute("text:display", FileNameMode.format(this.displayType));
        }
        if (this.fixedFlag != -1) {
            writer.setAttribute("text:fixed", this.fixedFlag == 1 ? "true" : "false");
        }

        if (this.text != null) {
            writer.writeString(this.text);
        }

        writer.writeEndElement();
    }
}
