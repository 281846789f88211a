/*
 * Reads and writes an element whose only attribute, w:val, carries an integer that is parsed with
 * ValueConverter.parseInt and formatted with formatInt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement6 extends XmlElementBase {
    /**
     * Stays 0 when no "w:val" attribute is read, and writeTo always writes w:val, so an absent
     * attribute is written back as the formatted 0.
     */
    private int value;
    private static final StringIndexMap valAttrNames;

    static {
        // Read and written as "w:val".
        valAttrNames = new StringIndexMap("w:val");
    }

    public IntValueElement6(XmlReader reader) {
        // Only a name equal to w:val matches index 0; any other attribute returns false and leaves
        // value unchanged.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String uri) {
                switch (valAttrNames.indexOf(name)) {
                    case 0:
                        value = ValueConverter.parseInt(uri);
                        return true;
                    default:
                        return false;
                }

            }
        });
        // parseEmpty runs after the attributes to finish reading the element.
        parseEmpty(reader);
    }

    public IntValueElement6() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        // The element is started from name and scope with no namespace URI; w:val is then added to
        // it before endElement closes it.
        writer.addRelationship(name, scope, null);
        writer.setAttribute("w:val", ValueConverter.formatInt(this.value));
        writer.endElement();
    }

}
