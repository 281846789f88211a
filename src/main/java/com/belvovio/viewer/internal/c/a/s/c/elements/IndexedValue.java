/*
 * Pairs an unsigned idx attribute with the element's text. The reading constructor reads both, and
 * writeTo writes them back as the attribute followed by the text. The getters and setters let
 * callers build or change an entry before it is written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IndexedValue extends XmlElementBase {

    private long index;

    private String value;

    /**
     * A single-entry table, so only idx maps to case 0 and every other attribute returns false.
     */
    private static final StringIndexMap KEYS = new StringIndexMap(
            "idx");

    public IndexedValue(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        IndexedValue.this.index = parseUnsignedLong(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // An empty element has no text, so value stays null and the reader is not advanced.
        if (reader.isEmptyElement()) {
            // Empty element.
            return;
        }
        reader.read();

        this.value = reader.readString();
    }

    public IndexedValue() {

    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // The idx attribute is written on every call; an index that was never set is 0.
        writer.setAttribute("idx", ValueConverter.formatLong(this.index));
        writer.writeText(value);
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
