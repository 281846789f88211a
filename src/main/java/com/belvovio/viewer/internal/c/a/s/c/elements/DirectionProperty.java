/*
 * Holds one direction code, read from and written to the dir attribute of an empty element through
 * DirectionEnum. The default is the code for "l". writeTo leaves dir out when the value equals
 * that default, so an explicit dir="l" in input is not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DirectionProperty extends XmlElementBase {
    private int direction;
    /**
     * Computed once at class load; initFields assigns it as the starting value and writeTo
     * compares against it, so the unset state and the omitted attribute mean the same code.
     */
    public static final int defaultDirection = DirectionEnum.toIndex("l");

    public DirectionProperty(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (directionKey.indexOf(name)) {
                    case 0:
                        direction = DirectionEnum.toIndex(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public DirectionProperty() {
        initFields();
    }

    private void initFields() {
        direction = defaultDirection;
    }

    private static final StringIndexMap directionKey = new StringIndexMap("dir");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (direction != defaultDirection)
            writer.setAttribute("dir", DirectionEnum.toName(direction));
        writer.endElement();
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int value) {
        direction = value;
    }
}
