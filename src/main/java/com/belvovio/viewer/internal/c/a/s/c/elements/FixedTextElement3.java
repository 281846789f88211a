/*
 * Reads an element that carries an optional "text:fixed" attribute and text content, and writes
 * both back. The constructor reads the attribute first. It then walks the element body, appending
 * text values and skipping any nested element, until it meets the matching end element. textFixed
 * uses -1 for absent, so writeTo emits the attribute only when a value was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class FixedTextElement3 extends XmlElementBase {
    /**
     * -1 means unset. writeTo prints "true" only for 1 and "false" for any other value, so a
     * stored 0 is written as "false".
     */
    private byte textFixed;
    private String textValue;
    private static final StringIndexMap attributeNames = new StringIndexMap("text:fixed");

    public FixedTextElement3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        textFixed = parseBooleanByte(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // An empty element has no body to read, so textValue stays null and writeTo writes no
        // text.
        if (reader.isEmptyElement()) {
            return;
        }

        String tagName = reader.getLocalName();
        boolean skipReading = false;

        // Collects text up to the matching end element; after a skip the reader already stands on the next node
        while ((skipReading && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), tagName))) {
            skipReading = false;

            // Every nested element is skipped, because the lookup has only a default case.
            // skipReading then makes the loop test keep the node the skip left the reader on
            // instead of calling read, unless the reader is already at end of file.
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        skipReading = true;
                        continue;
                    }
                }
            }

            // Values of node types 3, 13 and 14 are all concatenated, so text split across several
            // nodes ends up in one string.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                this.textValue = StringUtil.concat(this.textValue, reader.getValue());
            }
        }
    }

    public FixedTextElement3() {
        initDefaults();
    }

    private void initDefaults() {
        this.textFixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (this.textFixed != -1) {
            writer.setAttribute("text:fixed", this.textFixed == 1 ? "true" : "false");
        }

        if (this.textValue != null) {
            writer.writeString(this.textValue);
        }

        writer.writeEndElement();
    }
}
