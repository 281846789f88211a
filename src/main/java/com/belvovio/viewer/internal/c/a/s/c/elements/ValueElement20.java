/*
 * Holds one tick-mark setting from the val attribute of an element, then passes the element to
 * parseEmpty; the setting is stored as an int through TickMarkType and written back as val.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement20 extends XmlElementBase {
    /**
     * Integer code from TickMarkType.parseValue; initState sets it to 0 before parsing.
     */
    private int value;

    private static final StringIndexMap KEYS = new StringIndexMap(
            "val");

    public ValueElement20(XmlReader reader) {
        initState();
         parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        ValueElement20.this.value = TickMarkType.parseValue(value);
                        return true;
                    }
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    public ValueElement20() {
        initState();
    }

    private void initState() {
        this.value = 0;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // val is written on every call, so an element with no parsed value writes the name
        // TickMarkType gives for code 0.
        writer.setAttribute("val", TickMarkType.formatValue(this.value));
        writer.writeEndElement();
    }
}
