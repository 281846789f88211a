/*
 * Holds one int code for a "val" attribute, converted to and from text by SelectionMode. The code
 * starts at 0, and writeTo always writes val, so 0 is formatted when no attribute was read. There
 * is a setter but no getter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement9 extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");
    private int value;

    public ValueElement9(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {// val
                        // The qualified this is needed because the handler's parameter named value
                        // shadows the field. A bare assignment would change the parameter instead.
                        ValueElement9.this.value = SelectionMode.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseEmpty(reader);
    }

    public ValueElement9() {
        initDefaults();
    }

    private void initDefaults() {
        // Code 0 is what SelectionMode.format receives when val was missing.
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("val", SelectionMode.format(value));
        writer.writeEndElement();
    }

    /**
     * Stores the code without checking it against the codes SelectionMode knows.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
