/*
 * Wraps a single integer carried in a val attribute: the reader constructor parses it, writeTo
 * writes it back, and getValue and setValue expose it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValue3 extends XmlElementBase {
    /**
     * No default is assigned, so an element without val, or one built with the no-argument
     * constructor, holds Java's default of 0.
     */
    private int value;
    private static final StringIndexMap valueNames = new StringIndexMap(new String[]{"val"});

    public IntValue3(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (IntValue3.valueNames.indexOf(name)) {
                    case 0:
                        IntValue3.this.value = ValueConverter.parseInt32(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public IntValue3() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // val is written unconditionally, so a value of 0 still appears in the output as val="0".
        writer.setAttribute("val", ValueConverter.formatInt32(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
