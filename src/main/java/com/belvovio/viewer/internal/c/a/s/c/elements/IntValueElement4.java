/*
 * Holds one int that is read from and written to the val attribute, converted both ways through
 * BarStyleValues. Both constructors reset it to 0 first, so an element without val keeps 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class IntValueElement4 extends XmlElementBase {
    private int value;
    private static final StringIndexMap childNames = new StringIndexMap(
            "val");

    public IntValueElement4(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        // BarStyleValues.indexOfValue turns the string into its int code, and the
                        // valueName call in writeTo turns that code back into a name.
                        IntValueElement4.this.value = BarStyleValues.indexOfValue(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public IntValueElement4() {
        initDefaults();
    }

    private void initDefaults() {
        value = 0;
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespace, localName, null);
        // Unlike elements that skip their default, val is written every time, including when the
        // value is still 0.
        writer.setAttribute("val", BarStyleValues.valueName(value));
        writer.endElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

}
