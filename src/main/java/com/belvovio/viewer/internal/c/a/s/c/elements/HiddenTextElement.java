/*
 * Reads a text element with condition, string-value and is-hidden attributes plus its character
 * content, and writes them back. Attributes are parsed first. Unless the element is empty, the
 * constructor then walks the following nodes until it reaches a node of type 15 with the same
 * local name. Along the way it concatenates the values of nodes of types 3, 13 and 14 and skips
 * any child element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HiddenTextElement extends XmlElementBase {
    private String condition;
    private String stringValue;
    /**
     * Three-state flag: -1 when the attribute is absent, otherwise the result of parseBooleanByte.
     * writeTo writes true for 1 and false for any other set value.
     */
    private byte isHidden;
    private String text;

    private static final StringIndexMap attributeIndex =
            new StringIndexMap("text:condition", "text:string-value", "text:is-hidden");


    public HiddenTextElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeIndex.indexOf(name)) {
                    case 0:
                        condition = value;
                        return true;
                    case 1:
                        stringValue = value;
                        return true;
                    case 2:
                        isHidden = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content or end node to walk, so text stays null and no content
        // is written.
        if (reader.isEmptyElement()) {
            return;
        }
        String endName = reader.getLocalName();
        boolean flag = false;
        // collect text content up to the end tag, skipping child elements
        while ((flag && !reader.isEof()) || reader.read()) {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), endName)) {
                break;
            }
            flag = false;
            if (reader.getNodeType() == 1) {
                switch (attributeIndex.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        flag = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14){
                text = StringUtil.concat(text, reader.getValue());
            }
        }
    }

    public HiddenTextElement() {
        initDefaults();
    }

    private void initDefaults() {
        isHidden = (byte) -1;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String value) {
        writer.addRelationship(name, value, null);
        writer.setAttribute("text:condition", condition);
        writer.setAttribute("text:string-value", stringValue);
        if (isHidden != (byte) -1) {
            writer.setAttribute("text:is-hidden", isHidden == (byte) 1 ? "true" : "false");
        }
        if (text != null) {
            writer.writeString(text);
        }
        writer.writeEndElement();
    }
}
