/*
 * Reads an empty element whose only recognised attribute, v, is parsed as an unsigned long. It
 * writes the element back with v formatted from the stored value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LongValueElement extends XmlElementBase {
    /**
     * Starts at Java's default of 0, and writeTo emits v unconditionally. An element read without
     * v is therefore written back with v set to formatLong(0).
     */
    private long value;

    public LongValueElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (propertyNames.indexOf(name)) {
                    case 0: {
                        LongValueElement.this.value = parseUnsignedLong(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public LongValueElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("v", ValueConverter.formatLong(value));
        writer.endElement();
    }

    private static final StringIndexMap propertyNames = new StringIndexMap("v");
}
