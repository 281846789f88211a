/*
 * Wraps a single pt child, held as an OffsetPoint, and writes it back as a:pt inside the element
 * named by name and scope.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PointListElement extends XmlElementBase {
    private OffsetPoint point;
    private static final StringIndexMap attrNames;

    static {
        attrNames = new StringIndexMap("pt");
    }

    /**
     * A pt child sets point, and a later pt replaces an earlier one; if no pt child is present,
     * point stays null.
     */
    public PointListElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        point = new OffsetPoint(reader);
                        return true;
                    default:
                        return false;
                }

            }
        });
    }

    public PointListElement() {
        this.point = new OffsetPoint();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        writer.addRelationship(name, scope, null);
        // writeTo needs point to be set: the no-arg constructor always creates one, while the
        // reading constructor does so only when a pt child was read.
        this.point.writeTo("a", writer, "pt");
        writer.endElement();
    }

    public final OffsetPoint getPoint() {
        return this.point;
    }

}
