/*
 * Reads an element that carries two style attributes, collects its text content, and writes all of
 * it back. numFormat is kept as a raw string. numLetterSync is a byte flag: -1 means absent, 1
 * writes "true", and any other value writes "false". Child elements inside the content are
 * skipped, so only text-like nodes add to the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatStyle extends XmlElementBase {
    private String numFormat;
    private byte numLetterSync;
    private String text;
    private static final StringIndexMap ATTRIBUTES
            = new StringIndexMap("style:num-format", "style:num-letter-sync");

    public NumberFormatStyle(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumberFormatStyle.ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        NumberFormatStyle.this.numFormat = value;
                        return true;
                    }
                    case 1: {
                        NumberFormatStyle.this.numLetterSync = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no content to scan, so text stays null and nothing is written
        // for it later.
        if (reader.isEmptyElement()) {
            return;
        }
        String startName = reader.getLocalName();
        // This is set to 1 right after reader.skip(), which already leaves the reader on the next
        // node. The loop condition then tests isEof() instead of calling read(), so that node is
        // not passed over.
        int pending = 0;
        // Skips child elements and collects the text content up to the closing tag
        while ((pending != 0 && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), startName))) {
            pending = 0;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole,
                // whatever its name.
                switch (NumberFormatStyle.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        pending = 1;
                        continue;
                    }
                }
            }
            // Only nodes of types 3, 13 and 14 are appended to the text; all others are passed
            // over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            this.text = StringUtil.concat(this.text, reader.getValue());
        }
    }

    public NumberFormatStyle() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.numLetterSync = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.numFormat != null) {
            writer.setAttribute("style:num-format", this.numFormat);
        }
        if (this.numLetterSync != -1) {
            writer.setAttribute("style:num-letter-sync", this.numLetterSync == 1 ? "true" : "false");
        }
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.writeEndElement();
    }
}
