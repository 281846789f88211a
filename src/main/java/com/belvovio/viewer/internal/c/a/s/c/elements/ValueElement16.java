/*
 * Holds a single byte val attribute with default 10, read from an empty element or set directly,
 * and writes it back only when it differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement16 extends XmlElementBase {
    public ValueElement16(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        // ValueElement16.this is needed because the parameter value shadows the
                        // field.
                        ValueElement16.this.value = ValueConverter.parseByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public ValueElement16() {
        initDefaults();
    }

    private void initDefaults() {
        // The same 10 is the value writeTo treats as default and omits.
        value = 10;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The mask reads the byte as unsigned 0 to 255, so -1 compares as 255 and is written; only
        // exactly 10 is omitted.
        if ((value & 255) != 10)
            writer.setAttribute("val", ValueConverter.formatByte(value));
        writer.endElement();
    }

    private byte value;

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("val");
}
