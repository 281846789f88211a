/*
 * Carries a shape's animation settings: a shape id string, an unsigned group id, an expand flag, a
 * build mode stored as a ChartGroupingLookup index, and a background-animation flag. The reading
 * constructor applies defaults, overwrites them from attributes, and consumes the element as
 * empty. writeTo always writes spid and grpId, and writes the other three only when they differ
 * from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeAnimation extends XmlElementBase
{

    public ShapeAnimation(XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        spid = value;
                        return true;

                    case 1:
                        // groupId has no reset default, so it stays 0 when grpId is absent.
                        groupId = parseUnsignedLong(value);
                        return true;

                    case 2:
                        uiExpand = ValueConverter.parseBoolean(value);
                        return true;

                    case 3:
                        // The build name is kept as its lookup index and turned back into a name
                        // by nameOf when written.
                        build = ChartGroupingLookup.indexOf(value);
                        return true;

                    case 4:
                        animateBackground = ValueConverter.parseBoolean(value);
                        return true;

                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    // Attributes
    private String spid;

    private long groupId;

    private boolean uiExpand;

    private int build;

    private boolean animateBackground;

    /**
     * Computed once when the class loads; writeTo compares build against it to decide whether bld
     * is written.
     */
    public static final int DEFAULT_BUILD = ChartGroupingLookup.indexOf("allAtOnce");

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "spid",
        "grpId",
        "uiExpand",
        "bld",
        "animBg"

    );

    // Constructors


    public ShapeAnimation()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        this.uiExpand = false;
        this.build = DEFAULT_BUILD;
        this.animateBackground = true;
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        writer.setAttribute("spid", spid);
        writer.setAttribute("grpId", ValueConverter.formatLong(groupId));

        // Only a true flag gets here, so uiExpand is written as "1"; the default false is omitted.
        if (this.uiExpand != false)
            writer.setAttribute("uiExpand", this.uiExpand ? "1" : "0");

        if (this.build != DEFAULT_BUILD)
            writer.setAttribute("bld", ChartGroupingLookup.nameOf(this.build));

        // Only a false flag gets here, so animBg is written as "0".
        if (this.animateBackground != true)
            writer.setAttribute("animBg", this.animateBackground ? "1" : "0");

        writer.writeEndElement();
    }

    public final String getSpid()
    {
        return this.spid;
    }

    public final void setSpid(String value)
    {
        this.spid = value;
    }

    public final int getBuild()
    {
        return this.build;
    }

    public final void setBuild(int value)
    {
        this.build = value;
    }
}
