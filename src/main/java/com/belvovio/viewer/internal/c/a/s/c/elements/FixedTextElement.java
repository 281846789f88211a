/*
 * Holds a text:fixed flag and the element's character content, read from XML and written back as
 * one attribute followed by text. The reader constructor parses the attributes first and returns
 * at once for an empty element. Otherwise it reads nodes up to the end tag that matches the start
 * name, appending text values and skipping child elements whole.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class FixedTextElement extends XmlElementBase {

    /**
     * Three states: -1 means the attribute was absent; otherwise it holds what parseBooleanByte
     * returned, and writeTo prints "true" only for 1 and "false" for any other value.
     */
    private byte textFixed;
    private String text;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:fixed");

    public FixedTextElement(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (FixedTextElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        FixedTextElement.this.textFixed = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        if (reader.isEmptyElement()) {
            return;
        }

        // Captured before reading on. Each child element is skipped with its subtree, so even a
        // nested element with this same name cannot end the loop early.
        final String startName = reader.getName();
        boolean pending = false;

        // Collects text until the matching end element; a skipped child leaves the reader already advanced.
        while ((pending && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            pending = false;

            switch (reader.getNodeType()) {
                case 1: {
                    // The table has no case that applies to child elements here, so every child
                    // name falls to default and is skipped.
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                        default: {
                            reader.skip();
                            // skip has already moved the reader to the next node, so the next loop
                            // test uses that node instead of calling read. At end of input the
                            // test falls back to read.
                            pending = true;
                            continue;
                        }
                    }
                }
                // Values of node types 3, 13 and 14 are appended to text in the order read; any
                // other node type is ignored.
                case 3:
                case 13:
                case 14: {
                    text = StringUtil.concat(text, reader.getValue());
                }
            }
        }
    }

    public FixedTextElement() {
        initDefaults();
    }

    private void initDefaults() {
        textFixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        if (textFixed != -1) {
            writer.setAttribute("text:fixed", textFixed == 1 ? "true" : "false");
        }

        // text stays null when no text nodes were read, and then no text is written.
        if (text != null) {
            writer.writeText(text);
        }

        writer.endElement();
    }

}
