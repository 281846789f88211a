/*
 * Holds the text of a single o:v attribute, read as is from an XmlReader or left null when built
 * empty, and writes it back on an element with no mapped children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class VmlOfficeValue extends XmlElementBase {
    private String vmlValue;

    /**
     * The qualified name o:v is matched and written literally, prefix included.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("o:v");

    public VmlOfficeValue(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        vmlValue = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseEmpty(reader);
    }

    public VmlOfficeValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // Passed to setAttribute without a null check, unlike the optional attributes in the other
        // elements.
        writer.setAttribute("o:v", this.vmlValue);

        writer.endElement();
    }
}
