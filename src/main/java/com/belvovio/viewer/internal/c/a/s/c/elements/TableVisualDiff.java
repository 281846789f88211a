/*
 * Holds three table attributes: status, steps and maximum difference, each with a default that
 * both constructors set. Parsing overwrites only the attributes that are present. writeTo omits
 * any attribute still equal to its default, so an element holding only defaults is written with no
 * attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableVisualDiff extends XmlElementBase {
    private int status;
    private long steps;
    private double maximumDifference;

    public static final int DISABLED_STATUS;
    private static final StringIndexMap ATTRIBUTE_NAMES;

    /**
     * Runs at class initialization, before any constructor, so DISABLED_STATUS is ready when
     * initDefaults reads it.
     */
    static
    {
        DISABLED_STATUS = EnableState.parseState("disable");
        ATTRIBUTE_NAMES = new StringIndexMap("table:status", "table:steps", "table:maximum-difference");
    }


    public TableVisualDiff(XmlReader reader)
    {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        status = EnableState.parseState(value);
                        return true;
                    case 1:
                        steps = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 2:
                        maximumDifference = XmlElementBase.parseDouble(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }


    public TableVisualDiff()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        // These defaults are also the values writeTo tests against, so changing one here without
        // changing the matching check in writeTo causes the default to be written out.
        status = DISABLED_STATUS;
        steps = 100L;
        maximumDifference = 0.001;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (status != DISABLED_STATUS)
        {
            writer.setAttribute("table:status", EnableState.formatState(status));
        }
        // Only the low 32 bits are compared: a steps value of 4294967396 masks to 100 and is
        // omitted just like the default.
        if ((steps & 0xFFFFFFFFL) != 100L)
        {
            writer.setAttribute("table:steps", ValueConverter.formatUInt(steps));
        }
        // The comparison is exact, so only a value equal to the double 0.001 is omitted; 0.0011,
        // for example, is written.
        if (maximumDifference != 0.001)
        {
            writer.setAttribute("table:maximum-difference", ValueConverter.formatDouble(maximumDifference));
        }
        writer.writeEndElement();
    }
}
