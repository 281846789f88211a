/*
 * Reads a single val attribute through TextAlignment2.parseValue into an int and writes it back
 * through TextAlignment2.toXmlValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement3 extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");
    private int value;

    public ValueElement3(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ValueElement3.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // A repeated val replaces the earlier one; any other attribute returns
                        // false as not handled.
                        ValueElement3.this.value = TextAlignment2.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * The value starts at 0 here, as it does when the parsed element has no val.
     */
    public ValueElement3() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // val is always written, so an unset value is written as whatever toXmlValue gives for 0.
        writer.setAttribute("val", TextAlignment2.toXmlValue(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
