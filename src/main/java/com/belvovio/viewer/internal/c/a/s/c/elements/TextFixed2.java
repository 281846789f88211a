/*
 * Reads an element's optional text:fixed flag and its text content, and writes both back. The flag
 * is kept as a byte that is -1 when absent; the text is built by appending the values of nodes of
 * type 3, 13 and 14, while child elements are skipped.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFixed2 extends XmlElementBase {
    public TextFixed2(final XmlReader reader) {
        // initDefaults sets textFixed to -1 before attributes are read, so -1 remains when
        // text:fixed is absent.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ELEMENT_NAMES.indexOf(name)) {
                    case 0: {
                        TextFixed2.this.textFixed = parseBooleanByte(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content to read, so text stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        String parentName = reader.getName();
        boolean eaten = false;
        // Collects the text content until the closing tag of this element; child elements are skipped.
        while ((eaten != false && !reader.isAtEnd()) || reader.hasMore()) {
            // Reading stops at a node of type 15 whose name equals parentName, the element's own
            // name captured before the loop.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), parentName)) {
                return;
            }
            eaten = false;
            if (reader.getNodeType() == 1) {
                // ELEMENT_NAMES holds no child names, so every element node takes default and is
                // skipped whole; setting eaten makes the loop test isAtEnd and, by short-circuit,
                // not call hasMore.
                switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                    default: {
                        reader.skipElement();
                        eaten = true;
                        break;
                    }
                }
            } else {
                if (reader.getNodeType() != 3) {
                    if (reader.getNodeType() != 13) {
                        if (reader.getNodeType() != 14) {
                            continue;
                        }
                    }
                }
                // Values are appended in order, so text split across several nodes ends up as one
                // string.
                this.text = StringUtil.append(this.text, reader.getValue());
            }
        }
    }

    public TextFixed2() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.textFixed = -1;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        // -1 omits the attribute; 1 writes "true" and any other value writes "false".
        if (this.textFixed != -1) {
            xw.setAttribute("text:fixed", (this.textFixed == 1) ? "true" : "false");
        }
        if (this.text != null) {
            xw.writeText(this.text);
        }
        xw.endElement();
    }

    private static final StringIndexMap ELEMENT_NAMES;
    private byte textFixed;
    private String text;

    static {
        ELEMENT_NAMES = new StringIndexMap("text:fixed");
    }
}
