/*
 * Reads and writes an empty element carrying a single val attribute, kept as a string with a
 * getter and setter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement7 extends XmlElementBase {
    /**
     * Only val is taken from the attributes; any other name returns false and is left to
     * parseAttributes. parseEmpty then consumes the element.
     */
    public ValueElement7(XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0: {
                        ValueElement7.this.value = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.parseEmpty(reader);
    }

    public ValueElement7() { }

    private static final StringIndexMap childNames = new StringIndexMap("val");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // val is written on every call, whatever value holds, including null.
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("val", this.value);
        writer.endElement();
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Starts null until it is set by parsing or by setValue.
     */
    private String value;
}
