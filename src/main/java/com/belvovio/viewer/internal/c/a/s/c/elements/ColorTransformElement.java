/*
 * Reads and writes an XML element carrying two string attributes, tocolor and fromcolor. The
 * parsing constructor copies each recognised attribute into its field and then consumes the
 * element as empty, while writeTo emits the element with both attributes between addRelationship
 * and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorTransformElement extends XmlElementBase {
    /**
     * Case numbers in the handler follow this order: index 0 is tocolor and index 1 is fromcolor,
     * so reordering the names changes which field each case fills.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("tocolor", "fromcolor");
    private String toColor;
    private String fromColor;

    public ColorTransformElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        toColor = value;
                        return true;
                    case 1:
                        fromColor = value;
                        return true;
                }
                // Names outside ATTRIBUTE_KEYS match no case and report the attribute as
                // unhandled.
                return false;
            }
        });
        parseEmpty(reader);
    }

    /**
     * Leaves both colours null until the setters run.
     */
    public ColorTransformElement() {

    }

    @Override
    public void writeTo(String qname, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(qname, ns, null);
        writer.setAttribute("tocolor", toColor);
        writer.setAttribute("fromcolor", fromColor);
        writer.writeEndElement();
    }

    public final String getToColor() {
        return toColor;
    }

    public final void setToColor(String value) {
        toColor = value;
    }

    public final String getFromColor() {
        return fromColor;
    }

    public final void setFromColor(String value) {
        fromColor = value;
    }
}
