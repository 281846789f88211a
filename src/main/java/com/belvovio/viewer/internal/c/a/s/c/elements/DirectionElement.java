/*
 * Carries a single dir attribute, held as an int code from CornerCodec, that defaults to the code
 * for "lu". Reading fills it from the attribute, and writing emits the element with dir only when
 * it differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DirectionElement extends XmlElementBase
{
    public DirectionElement(XmlReader reader)
    {
        // Defaults are set before attributes are read, so an element without dir keeps
        // defaultDirection.
        initDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (directionNames.indexOf(name))
                {
                    case 0: direction = CornerCodec.parse(value);
                        return true;
                    default: return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public DirectionElement()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        direction = defaultDirection;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // Leaving out the default keeps the output minimal, and reading it back restores the same
        // int through initDefaults.
        if (direction != defaultDirection)
            writer.setAttribute("dir", CornerCodec.format(direction));
        writer.endElement();
    }

    public final int getDirection()
    {
        return direction;
    }

    public final void setDirection(int direction)
    {
        this.direction = direction;
    }

    private int direction;
    public static final int defaultDirection = CornerCodec.parse("lu");
    private static final StringIndexMap directionNames = new StringIndexMap("dir");
}
