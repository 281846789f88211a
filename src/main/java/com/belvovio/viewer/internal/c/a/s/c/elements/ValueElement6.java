/*
 * Holds a single integer that is read from and written to a val attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement6 extends ElementBase {
    private int value;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");

    /**
     * With no initDefaults, value stays 0, the Java default for int, when the element has no val
     * attribute.
     */
    public ValueElement6(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Returns false for any attribute name other than val.
                switch (ValueElement6.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ValueElement6.this.value = ValueConverter.parseInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ValueElement6() {
    }

    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // val is always written, so an object left at the default still writes it with value 0.
        writer.setAttribute("val", ValueConverter.formatInt(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(final int value) {
        this.value = value;
    }
}
