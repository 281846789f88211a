/*
 * Carries one optional string value, taken from the attribute matched by valueAttrNames and
 * written as w:val.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class StringValueElement2 extends XmlElementBase {
    private String value;
    private static final StringIndexMap valueAttrNames;

    static {
        valueAttrNames = new StringIndexMap("w_Val");
    }

    public StringValueElement2(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String uri) {
                // Any other attribute name returns false, so value stays null when nothing
                // matches.
                switch (valueAttrNames.indexOf(name)) {
                    case 0:
                        value = uri;
                        return true;
                    default:
                        return false;
                }

            }
        });
        // Called after the attributes to finish reading the element.
        parseEmpty(reader);
    }

    public StringValueElement2() {

    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        writer.addRelationship(name, scope, null);
        // The attribute is left out while value is null, so an instance from the no-arg
        // constructor writes an empty element.
        if (this.value != null) {
            writer.setAttribute("w:val", this.value);
        }

        writer.endElement();
    }

}
