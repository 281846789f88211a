/*
 * Holds one integer code, converted by CalendarType from the text of its value attribute, and
 * writes it back as a name. Zero is both the default and the marker for absent: writeTo omits the
 * attribute when the value is 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a class for integer value element representation.
 */
public class IntegerValueElement2 extends XmlElementBase {
    private int value;

    private static final StringIndexMap valueKeys = new StringIndexMap("w_Val");

    public IntegerValueElement2(XmlReader reader) {
        reset();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueKeys.indexOf(name)) {
                    case 0:
                        // CalendarType.parse turns the attribute text into the stored code, and
                        // writeTo uses CalendarType.toName for the reverse. The field is qualified
                        // because the parameter named value shadows it.
                        IntegerValueElement2.this.value = CalendarType.parse(value);
                        return true;
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    public IntegerValueElement2() {
        reset();
    }

    private void reset() {
        value = 0;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // Zero is the reset value, so an element with no value is written with no attribute.
        if (value != 0) {
            writer.setAttribute("w:val", CalendarType.toName(value));
        }
        writer.writeEndElement();
    }

}
