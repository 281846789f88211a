/*
 * Represents an element carrying one optional "dir" attribute, stored as a code from
 * DirectionCodec with "l" as its default. The reading constructor maps the attribute to the code,
 * then calls parseEmpty. writeTo emits "dir" only when the code differs from the default, so an
 * element left at the default direction is written with no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextDirectionElement3 extends XmlElementBase {
    private int direction;
    /**
     * The code DirectionCodec gives for "l", used both as the starting value and as the value
     * writeTo leaves out.
     */
    public final static int DEFAULT_DIRECTION = DirectionCodec.parse("l");
    private static final StringIndexMap keys = new StringIndexMap("dir");

    public TextDirectionElement3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (keys.indexOf(name)) {
                    case 0:
                        // An explicit "dir" that parses to the default code is still written back
                        // with no attribute.
                        direction = DirectionCodec.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public TextDirectionElement3() {
        initDefaults();
    }

    private void initDefaults() {
        direction = DEFAULT_DIRECTION;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (direction != DEFAULT_DIRECTION) {
            writer.setAttribute("dir", DirectionCodec.format(direction));
        }
        writer.endElement();
    }

    public final int getDirection() {
        return direction;
    }

    /**
     * No range check; any int is stored and later formatted by DirectionCodec.
     */
    public final void setDirection(int value) {
        direction = value;
    }
}
