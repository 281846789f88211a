/*
 * Reads a wrap mode, two unsigned distances and a wrapPolygon child, and writes them back.
 * Attributes are parsed first and then children. Both distances default to 0xFFFFFFFF, which
 * writeTo treats as unset and leaves out. wrapText is always written through BothSidesEnum. The
 * no-argument constructor supplies an empty Path2 so that the polygon can be written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with wrapText, distL and distR attributes and a wrapPolygon child.
*
*/
public class TextWrap extends XmlElementBase
{
    private int wrapText;

    private long distL;

    private long distR;

    private Path2 wrapPolygon;

    /**
     * One map serves two uses: positions 0 to 2 name attributes and position 3 names the child
     * element.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("wrapText", "distL", "distR", "wrapPolygon");

    public TextWrap(final XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attrNames.indexOf(name))
                {
                        case 0:
                            wrapText = BothSidesEnum.parse(value);
                            return true;

                        case 1:
                            // Kept in a long so that the unsigned 32-bit range fits.
                            distL = XmlElementBase.parseUnsignedLong(value);
                            return true;

                        case 2:
                            distR = XmlElementBase.parseUnsignedLong(value);
                            return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader current)
            {
                // Only position 3 matches a child; a child named like an attribute, such as distL,
                // returns false.
                switch (attrNames.indexOf(reader.getLocalName()))
                {
                        case 3:
                            wrapPolygon = new Path2(reader);
                            return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TextWrap()
    {
        resetDefaults();
        this.wrapPolygon = new Path2();
    }

    private void resetDefaults()
    {
        this.wrapText = 0;

        // The all-ones value marks a distance as unset for writeTo.
        this.distL = 0xFFFFFFFFL;

        this.distR = 0xFFFFFFFFL;
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        writer.setAttribute("wrapText", BothSidesEnum.format(wrapText));

        // Only the low 32 bits are compared, so a parsed value of 4294967295 also counts as unset
        // and is left out.
        if ((distL & 0xFFFFFFFFL) != 0xFFFFFFFFL)
        {
            writer.setAttribute("distL", ValueConverter.formatUnsigned(distL));
        }

        if ((distR & 0xFFFFFFFFL) != 0xFFFFFFFFL)
        {
            writer.setAttribute("distR", ValueConverter.formatUnsigned(distR));
        }

        // The polygon is written with the wp prefix, after all attributes.
        this.wrapPolygon.writeTo("wp", writer, "wrapPolygon");

        writer.endElement();
    }

}
