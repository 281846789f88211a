/*
 * Wraps one integer code stored in the val attribute of an empty element, converted by
 * MarkerSymbol in both directions. The reading constructor parses val over the default, then
 * consumes the empty body. writeTo always writes val, even while the value is still the default
 * -1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement11 extends XmlElementBase {
    private int value;

    public IntValueElement11(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueKey.indexOf(name)) {
                    case 0:
                        IntValueElement11.this.value = MarkerSymbol.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public IntValueElement11() {
        initFields();
    }

    private void initFields() {
        // -1 is the value kept when no val attribute is read or when the no-argument constructor
        // is used.
        value = -1;
    }

    private static final StringIndexMap valueKey = new StringIndexMap("val");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        writer.setAttribute("val", MarkerSymbol.format(value));
        writer.endElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
