/*
 * Holds the five attributes auto, indexed, rgb, theme and tint of one XML element, read from an
 * XmlReader and written back through a TransitionalUriWriter. The reading constructor sets
 * defaults first. parseAttributes then feeds each attribute to the handler, which dispatches on
 * the name's position in attributeNames, and parseEmpty finishes the element. writeTo emits only
 * attributes that differ from their defaults, so an element read with no attributes is written
 * back with none.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataWriter extends XmlElementBase
{
    /**
     * -1 means unset; writeTo writes "1" for 1 and "0" for any other value.
     */
    private byte auto;
    private long indexed;
    private long rgb;
    private long theme;
    private double tint;
    /**
     * Positions here are the case numbers in the handler switch, so reordering the names changes
     * which field each attribute fills.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
    	"auto",
    	"indexed",
    	"rgb",
    	"theme",
    	"tint"
    );

    public DataWriter(final XmlReader reader)
    {
        super();
        initDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
	                case 0: // Auto
	                    auto = parseBooleanByte(value);
	                    return true;
	                case 1: // Indexed
	                    indexed = parseUnsignedLong(value);
	                    return true;
	                case 2: // RgbColor
	                    rgb = UInt32.parseWithRadix(value, 515);
	                    return true;
	                case 3: // Theme
	                    theme = parseUnsignedLong(value);
	                    return true;
	                case 4: // Tint
	                    tint = parseDouble(value);
	                    return true;
	                default:
	            }
	            // Names not in the table return false, so parseAttributes knows the attribute was
	            // not consumed.
	            return false;
            }
        });
        parseEmpty(reader);
    }

    public DataWriter()
    {
        super();
        initDefaults();
    }

    private void initDefaults()
    {
        // 4294967295 (all low 32 bits set) marks indexed, rgb and theme as absent; tint 0 is its
        // own default and is likewise not written.
        auto = -1;
        indexed = 4294967295L;
        rgb = 4294967295L;
        theme = 4294967295L;
        tint = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (auto != -1)
        {
            writer.setAttribute("auto", auto == 1 ? "1": "0");
        }
        // Only the low 32 bits are compared, so a parsed value of 4294967295 counts as absent and
        // is not written.
        if ((indexed & 0xffffffffL) != 4294967295L)
        {
            writer.setAttribute("indexed", ValueConverter.formatUnsigned(indexed));
        }
        if ((rgb & 0xffffffffL) != 4294967295L)
        {
            // rgb is masked to 32 bits and formatted with the "X8" pattern.
            writer.setAttribute("rgb", UInt32.formatWithFormat(rgb & 0xffffffffL, "X8"));
        }
        if ((theme & 0xffffffffL) != 4294967295L)
        {
            writer.setAttribute("theme", ValueConverter.formatUnsigned(theme));
        }
        // A tint of exactly 0 is indistinguishable from no tint and is omitted; for example -0.25
        // is written.
        if (tint != 0)
        {
            writer.setAttribute("tint", ValueConverter.formatDouble(tint));
        }
        writer.endElement();
    }
}
