/*
 * Reads a type code and an unsigned level from attributes and writes them back. The type is stored
 * as a byte code through GridLegendCodec. The level is stored as a long so that the full unsigned
 * 32-bit range fits. Both fields default to zero. writeTo always writes type and writes lvl only
 * when its low 32 bits are non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with type and lvl attributes.
*
*/
public class ListLevel4 extends XmlElementBase
{
    private byte type;

    /** Unsigned 32-bit level kept in a long. */
    private long level;

    private static final StringIndexMap attrNames = new StringIndexMap("type", "lvl");

    public ListLevel4(final XmlReader reader)
    {
        // Resetting before parsing keeps both fields at zero when their attributes are absent.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attrNames.indexOf(name))
                {
                        case 0:
                            // codeOf turns the name into a byte code, and writeTo turns it back
                            // with nameOf.
                            type = GridLegendCodec.codeOf(value);
                            return true;

                        case 1:
                            // Holding the level in a long means 4294967295 stays positive, where
                            // an int would wrap to -1.
                            level = XmlElementBase.parseUnsignedLong(value);
                            return true;

                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public ListLevel4()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        this.type = 0;

        this.level = 0;
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        writer.setAttribute("type", GridLegendCodec.nameOf(type));

        // The mask keeps only the low 32 bits, so a level of 0x100000000 given through setLevel
        // counts as zero and lvl is left out.
        if ((level & 0xFFFFFFFFL) != 0)
        {
            writer.setAttribute("lvl", ValueConverter.formatUnsigned(level));
        }

        writer.endElement();
    }

    public final byte getType()
    {
        return type;
    }

    public final void setType(byte value)
    {
        type = value;
    }

    public final long getLevel()
    {
        return level;
    }

    public final void setLevel(long value)
    {
        level = value;
    }

}
