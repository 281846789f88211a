/*
 * Holds a boolean flag and an integer direction, read from the thruBlk and dir attributes of an
 * element with no children, and writes them back as attributes. Both constructors start from the
 * same defaults, false and defaultDirection, so writeTo can leave out any attribute still at its
 * default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BlockDirection extends XmlElementBase {
    private boolean thruBlock;
    private int direction;
    /**
     * The direction that a missing dir attribute stands for; writeTo compares against it to decide
     * whether dir is emitted at all.
     */
    public static final int defaultDirection = Side.parse("l");

    private static final StringIndexMap childNames = new StringIndexMap(new String[] {
        "thruBlk", "dir" });
    
    public BlockDirection(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The map position picks the field: 0 is thruBlk and 1 is dir. Any other name
                // returns false and is left unhandled here.
                switch (childNames.indexOf(name)) {
                    case 0:
                        thruBlock = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        direction = Side.parse(value);
                        return true;
                    default:
                        return false;
                }
            }});
        // No child handler is registered; parseEmpty runs once the attributes have been read.
        parseEmpty(reader);
    }

    public BlockDirection() {
        initDefaults();
    }

    private void initDefaults() {
        thruBlock = false;
        direction = defaultDirection;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName,
            null);
        // thruBlk is written only when true, so it always appears as "1"; a parsed "0" is dropped
        // and reads back as the default false.
        if (thruBlock) writer.setAttribute("thruBlk", thruBlock ? "1" : "0");
        if (direction != defaultDirection) writer.setAttribute("dir", Side.format(direction));
        writer.endElement();
    }

    public final boolean isThruBlock() {
        return thruBlock;
    }

    public final void setThruBlock(boolean value) {
        thruBlock = value;
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int value) {
        direction = value;
    }
}
