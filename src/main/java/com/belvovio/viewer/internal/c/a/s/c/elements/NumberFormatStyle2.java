/*
 * Parses and writes an element with two optional attributes and text content. The reading
 * constructor takes the attributes first. Then, unless the element is empty, it concatenates its
 * text nodes up to its own closing tag and skips any child elements. writeTo writes back only the
 * attributes that were set, followed by the collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatStyle2 extends XmlElementBase {
    private String numFormat;
    /**
     * -1 marks the attribute as absent, and writeTo then leaves it out.
     */
    private byte numLetterSync;
    private String text;

    public NumberFormatStyle2(XmlReader reader) {
        this.resetFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0: {
                        NumberFormatStyle2.this.numFormat = value;
                        break;
                    }
                    case 1: {
                        NumberFormatStyle2.this.numLetterSync = parseBooleanByte(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // An empty element has no text to collect, so the loop never runs and text stays null.
        if (reader.isEmptyElement()) {
            return;
        }

        // The local name is kept so the loop can recognise its own closing node: a type-15 node
        // with this same name.
        String name = reader.getLocalName();
        // Set only on the pass right after a skip. The condition then tests isEndOfElement before
        // calling hasNext, and the flag is cleared at the top of every pass.
        boolean _cont = false;

        // Collect text content up to the closing tag; child elements are skipped,
        // and after a skip the reader is already on the next node.
        while ((_cont && !reader.isEndOfElement() || reader.hasNext())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), name))) {
            _cont = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whatever
                // its name.
                switch (childNames.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        _cont = true;
                        continue;
                    }
                }
            }

            // Only node types 3, 13 and 14 add to the text; any other node is passed over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }

            this.text = StringUtil.concat(this.text, reader.getText());
        }
    }

    public NumberFormatStyle2() {
        this.resetFields();
    }

    private void resetFields() {
        this.numLetterSync = -1;
    }

    private static final StringIndexMap childNames = new StringIndexMap(
            "style:num-format",
            "style:num-letter-sync");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.numFormat != null) {
            writer.setAttribute("style:num-format", this.numFormat);
        }

        // A stored 1 is written as "true", and any other value except -1 as "false".
        if (this.numLetterSync != (byte)-1) {
            writer.setAttribute("style:num-letter-sync", (this.numLetterSync == (byte)1 ? "true" : "false"));
        }

        // Text is written only when at least one text node was collected.
        if (this.text != null) {
            writer.writeText(this.text);
        }

        writer.endElement();
    }
}
