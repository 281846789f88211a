/*
 * Wraps at most one spPr child holding shape properties, read from XML or created on demand, and
 * writes it back with the c prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartShapeProperties extends XmlElementBase {
    private ShapeProperties2 shapeProperties;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("spPr");

    public ChartShapeProperties(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // No attributes are read; a repeated spPr child replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        shapeProperties = new ShapeProperties2(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public ChartShapeProperties() {
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        // When no shape properties were read or created, the element is written with no children.
        if (shapeProperties != null) {
            shapeProperties.writeTo("c", writer, "spPr");
        }
        writer.writeEndElement();
    }

    public final ShapeProperties2 createShapeProperties() {
        // A second set is refused with InvalidStateException rather than replacing the first;
        // callers wanting to reuse an existing set should call getShapeProperties first.
        if (shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }
}
