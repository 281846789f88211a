/*
 * Holds one byte read from the val attribute of an empty element and writes it back as the same
 * attribute. The reading constructor first applies the default, then lets a val attribute
 * overwrite it, then consumes the rest of the element with parseEmpty. The no-argument constructor
 * only applies the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * 
 * Represents a class for byte value element representation.
 *
 */
public class ByteValueElement3  extends XmlElementBase {

    private byte value;

    /**
     * Maps attribute names to switch cases, with val at index 0; any other name does not reach
     * case 0, so the handler returns false and the field keeps its value.
     */
    private static final StringIndexMap valKeys = new StringIndexMap("val");

    public ByteValueElement3(XmlReader reader) {
        reset();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valKeys.indexOf(name)) {
                    case 0:
                        // Qualified with the outer class because the handler's parameter is also
                        // named value and would otherwise shadow the field.
                        ByteValueElement3.this.value = ValueConverter.parseByte(value);
                        return true;
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    public ByteValueElement3() {
        reset();
    }

    private void reset() {
        // Default used when no val attribute is present; writeTo always emits val, so an untouched
        // instance writes 2.
        value = 2;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        writer.setAttribute("val", ValueConverter.formatByte(value));
        writer.writeEndElement();
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }
}
