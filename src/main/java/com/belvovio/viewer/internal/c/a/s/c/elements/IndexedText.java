/*
 * Holds an idx number and a text value, read from an element's idx attribute and its text content,
 * and writes them back the same way. The reading constructor parses the attribute first and then
 * reads the text unless the element is empty. Getters and setters expose both fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IndexedText extends XmlElementBase {
    private long index;

    private String value;

    private static final StringIndexMap KEYS = new StringIndexMap(
            "idx");

    public IndexedText(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        // parseUnsignedLong reads idx as an unsigned number held in a long.
                        IndexedText.this.index = parseUnsignedLong(value);
                        return true;
                    }
                }
                return false;
            }
        });

        // For an empty element, value stays null.
        if (reader.isEmptyElement()) {
            // Empty element.
            return;
        }

        // Advances the reader once before readString collects the text.
        reader.read();
        this.value = reader.readString();
    }

    public IndexedText() {

    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        writer.setAttribute("idx", ValueConverter.formatLong(this.index));
        writer.writeText(this.value);
        writer.writeEndElement();
    }

    public final long getIndex() {
        return this.index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
