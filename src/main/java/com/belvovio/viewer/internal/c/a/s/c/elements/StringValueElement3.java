/*
 * Holds a single string that is read from, and written back to, the value attribute of an element.
 * The no-argument constructor leaves it null until setValue is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class StringValueElement3 extends ElementBase {
    private String value;
    private static final StringIndexMap ATTRIBUTE = new StringIndexMap("value");

    public StringValueElement3(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String attrValue) {
                // Only the attribute named value is kept; any other name returns false.
                switch (ATTRIBUTE.indexOf(name)) {
                    case 0:
                        value = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public StringValueElement3() {
    }
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The attribute is set on every write, with no check for a null value.
        writer.setAttribute("value", value);
        writer.writeEndElement();
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
