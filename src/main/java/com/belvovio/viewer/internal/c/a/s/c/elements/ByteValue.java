/*
 * Holds one byte taken from the m:val attribute and writes it back as that attribute; no child
 * content is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ByteValue extends XmlElementBase {

    private byte value;

    /**
     * The entry keeps the m: prefix, so the attribute name must reach the handler in that
     * qualified form to be read.
     */
    private static final StringIndexMap VALUE_NAMES = new StringIndexMap("m:val");

    public ByteValue(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (VALUE_NAMES.indexOf(name)) {
                    case 0: {
                        ByteValue.this.value = ValueConverter.parseByte(value);
                        return true;
                    }
                }

                return false;
            }
        });

        parseEmpty(reader);
    }

    public ByteValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // m:val is written unconditionally. An instance built with the no-arg constructor and
        // never set writes the field's default of 0.
        writer.setAttribute("m:val", ValueConverter.formatByte(this.value));

        writer.endElement();
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }
}
