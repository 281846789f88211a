/*
 * Reads and writes one element whose only attribute, "val", holds a boolean. The reader
 * constructor maps each attribute name through ATTRIBUTE_NAMES, converts "val" with
 * ValueConverter.parseBoolean, then calls parseEmpty. writeTo writes the flag back as "1" or "0".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BooleanValue extends XmlElementBase {
    // Fields
    private boolean value;
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap("val");
    }

    public BooleanValue(XmlReader reader) {
        // Parse attributes
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String attrValue) {
                // Index 0 is "val". Any other name returns false, so the handler does not claim
                // it.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        BooleanValue.this.value = ValueConverter.parseBoolean(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public BooleanValue() {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        writer.setAttribute("val", this.value ? "1" : "0");
        writer.endElement();
    }

    public final boolean getValue() {
        return this.value;
    }

    public final void setValue(boolean value) {
        this.value = value;
    }
}
