/*
 * Models a chapter-reference text element: it reads three attributes and the element's text
 * content from an XML reader, then writes the same data back through a TransitionalUriWriter. The
 * reading constructor first resets defaults, then maps attributes by their position in
 * ATTRIBUTE_KEYS, then walks the element's content until its matching end tag, joining text and
 * whitespace nodes into one string. writeTo emits the attributes that differ from their defaults,
 * followed by the collected text, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class Chapter extends XmlElementBase {
    private String name;
    private int display;
    private String styleDataName;
    private String text;
    /**
     * Case labels in the attribute handler are positions in this map, so reordering the key array
     * changes which field each attribute fills.
     */
    private static final com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap ATTRIBUTE_KEYS;

    public Chapter(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // Runs before attribute parsing, so a missing text:display leaves display at 0, which
        // writeTo treats as absent.
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (Chapter.ATTRIBUTE_KEYS.indexOf(key)) {
                    case 0:
                        Chapter.this.name = value;
                        return true;
                    case 1:
                        Chapter.this.display = DisplayCodec.parseValue(value);
                        return true;
                    case 2:
                        Chapter.this.styleDataName = value;
                        return true;
                    default:
                        // Keys not in the map return false, leaving them to parseAttributes.
                        return false;
                }
            }
        });
        if (!reader.isEmptyElement()) {
            String startName = reader.getName();
            // Set after reader.skip(), so the next loop test checks isEof instead of calling
            // read() again right after a skip.
            boolean isSkip = false;

            // Node types: 1 element, 3 text, 13 and 14 whitespace, 15 end element
            while ((isSkip && !reader.isEof() || reader.read())
                    && (reader.getNodeType() != 15 || !com.belvovio.viewer.internal.engine.core.formats.system.runtime.StringHelper.equals(reader.getName(), startName))) {
                isSkip = false;
                if (reader.getNodeType() == 1) {
                    // The switch has only a default branch, so every child element is skipped
                    // whole and only direct text and whitespace nodes reach this.text.
                    switch (ATTRIBUTE_KEYS.indexOf(reader.getName())) {
                        default:
                            reader.skip();
                            isSkip = true;
                    }
                } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    // Text, whitespace and significant-whitespace nodes are joined in document
                    // order into one string.
                    this.text = com.belvovio.viewer.internal.engine.core.formats.system.runtime.StringHelper.concat(this.text, reader.getValue());
                }
            }

        }
    }

    public Chapter() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.display = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Written on every call, whether or not the name was read.
        writer.setAttribute("text:name", this.name);
        // A display of 0 is the reset value, so it is left out of the output.
        if (this.display != 0) {
            writer.setAttribute("text:display", DisplayCodec.nameOf(this.display));
        }

        if (this.styleDataName != null) {
            writer.setAttribute("style:data-style-name", this.styleDataName);
        }

        if (this.text != null) {
            writer.writeText(this.text);
        }

        writer.writeEndElement();
    }

    static {
        ATTRIBUTE_KEYS = new com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap(new String[]{"text:name", "text:display", "style:data-style-name"});
    }
}
