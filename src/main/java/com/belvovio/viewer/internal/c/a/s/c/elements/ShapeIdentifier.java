/*
 * Holds a single spid attribute that is read from an XML element and written back, and that can
 * also be set directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Shape Identifier.*/
public class ShapeIdentifier extends XmlElementBase {
    private String spid;

    // XmlAttribute[spid]
    /** Gets the shape id.*/
    public final String getSpid() {
        return spid;
    }

    public final void setSpid(String value) {
        spid = value;
    }

    private static final StringIndexMap SPID_KEY = new StringIndexMap("spid");

    /** Initializes a new instance of the ShapeIdentifier class.

    @param reader The reader.*/
    public ShapeIdentifier(XmlReader reader) {
        // Only the spid attribute is claimed here; any other attribute name returns false.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SPID_KEY.indexOf(name)) {
                    case 0: {
                        spid = value;
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /** Initializes a new instance of the ShapeIdentifier class.*/
    public ShapeIdentifier() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        // Always uses the "com" prefix with the DrawingML compatibility namespace URI, and the
        // prefix argument is not used.
        writer.addRelationship("com", tagName, "http://schemas.openxmlformats.org/drawingml/2006/compatibility");
        // spid is written even when it was never set.
        writer.setAttribute("spid", spid);
        writer.endElement();
    }
}
