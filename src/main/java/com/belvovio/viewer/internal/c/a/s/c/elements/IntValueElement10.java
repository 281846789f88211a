/*
 * Wraps one integer, read from a val attribute through LineMarkerStyle and written back as a name
 * through LineMarkerStyle.toName; no child elements are mapped.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class IntValueElement10 extends XmlElementBase {
    private int value;

    private static final StringIndexMap ATTRIBUTE_NAMES
            = new StringIndexMap("val");

    public IntValueElement10(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        IntValueElement10.this.value = LineMarkerStyle.parse(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseEmpty(reader);
    }

    public IntValueElement10() {
        resetDefaults();
    }

    private void resetDefaults() {
        // 0 is the value when no val attribute is present or the object is built empty.
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // val is written unconditionally, so even the default 0 goes through toName.
        writer.setAttribute("val", com.belvovio.viewer.internal.c.a.s.c.elements.LineMarkerStyle.toName(value));

        writer.endElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
