/*
 * Holds an x and y pair as raw attribute strings, read from an empty element or set through
 * setters, and writes both back. Values are neither parsed nor checked, so the text is kept
 * exactly as read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OffsetPoint extends XmlElementBase {
    public OffsetPoint(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The index follows ATTRIBUTE_KEYS: 0 is x, 1 is y; other names return false to
                // parseAttributes.
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        x = value;
                        return true;
                    case 1:
                        y = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public OffsetPoint() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Both attributes are written unconditionally; with the no-argument constructor and no
        // setter calls, each field is still null here.
        writer.setAttribute("x", x);
        writer.setAttribute("y", y);
        writer.endElement();
    }

    private String x;

    public final String getX() {
        return x;
    }

    public final void setX(String x) {
        this.x = x;
    }

    private String y;

    public final String getY() {
        return y;
    }

    public final void setY(String y) {
        this.y = y;
    }

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("x", "y");
}
