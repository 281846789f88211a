/*
 * Reads and writes an element whose single val attribute carries a double.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DoubleValueElement3 extends XmlElementBase {
    /**
     * NaN marks a value that was never read; writeTo still passes it to formatDouble, because the
     * attribute is written unconditionally.
     */
    private double value;
    private static final StringIndexMap valAttrNames;

    static {
        valAttrNames = new StringIndexMap("val");
    }

    public DoubleValueElement3(XmlReader reader) {
        // Set before parsing, so an absent val leaves NaN rather than 0.0.
        resetValue();
        // Only val is matched; any other attribute name returns false. parseEmpty is called
        // afterwards to finish reading the element.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String uri) {
                switch (valAttrNames.indexOf(name)) {
                    case 0:
                        value = parseDouble(uri);
                        return true;
                    default:
                        return false;
                }

            }
        });
        parseEmpty(reader);
    }

    public DoubleValueElement3() {
        resetValue();
    }

    private void resetValue() {
        this.value = Double.NaN;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        writer.addRelationship(name, scope, null);
        writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        writer.endElement();
    }

}
