/*
 * Carries an angle string and an OffsetPoint position for one element. Reading takes the "ang"
 * attribute first and then the "pos" child. Writing emits "ang", then the position under prefix
 * "a" as "pos", then closes the element. Both constructors set a position before anything else, so
 * writeTo can call it without a null check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AngleElement extends XmlElementBase {
    private String angle;
    private OffsetPoint position;

    public AngleElement(XmlReader reader) {
        this.position = new OffsetPoint();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // ATTR_NAMES lists the attribute name and the child name together, with "ang" at
                // index 0 and "pos" at index 1. Attributes match only case 0 and children only
                // case 1, so an attribute named "pos" or a child named "ang" is not taken.
                switch (AngleElement.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        AngleElement.this.angle = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (AngleElement.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        AngleElement.this.position = new OffsetPoint(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public AngleElement() {
        // This constructor creates an empty OffsetPoint so writeTo has a position to write. The
        // reader constructor also starts with an empty one and replaces it when a "pos" child is
        // present.
        this.position = new OffsetPoint();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        // The angle is passed to setAttribute without a null check, so it is null here unless the
        // XML or setAngle supplied one.
        writer.setAttribute("ang", this.angle);
        this.position.writeTo("a", writer, "pos");
        writer.writeEndElement();
    }

    public final String getAngle() {
        return this.angle;
    }

    public final void setAngle(String angle) {
        this.angle = angle;
    }

    public final OffsetPoint getPosition() {
        return this.position;
    }

    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("ang", "pos");
}
