/*
 * Wraps one "val" attribute that holds an unsigned 16-bit number, parsed with
 * ValueConverter.toUInt16 and defaulting to 0. writeTo leaves the attribute out when its value is
 * the default, so a missing val and zero read back the same way.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntegerValue extends XmlElementBase {
    private int value;
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("val");

    public IntegerValue(final XmlReader reader) {
        // The default is set before parsing, so an element without val keeps 0.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (IntegerValue.CHILD_NAMES.indexOf(name)) {
                    case 0:
                        IntegerValue.this.value = ValueConverter.toUInt16(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public IntegerValue() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        // Only the low 16 bits are tested: a value of 5 is written as "5", and 0 is omitted
        // entirely.
        if ((this.value & 0xffff) != 0) {
            writer.setAttribute("val", ValueConverter.fromUInt16(this.value));
        }

        writer.endElement();
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Stores any int; there is no range check here.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
