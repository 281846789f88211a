/*
 * Reads and writes an empty element carrying a single spid attribute, kept as an unchecked string.
 * The reading constructor stores the attribute and then consumes the element with parseEmpty.
 * writeTo passes shapeId to setAttribute even when it is null, which it always is after the
 * no-argument constructor because no setter exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeIdElement extends XmlElementBase {

    private String shapeId;

    private static final StringIndexMap NAMES = new StringIndexMap(
            "spid"
        );

    public ShapeIdElement(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // spid
                    ShapeIdElement.this.shapeId = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public ShapeIdElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        writer.setAttribute("spid", shapeId);
        writer.endElement();
    }

}
