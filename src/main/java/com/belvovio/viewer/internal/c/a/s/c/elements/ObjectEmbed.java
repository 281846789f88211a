/*
 * Reads an element's embed and show attributes from XML into a flag and a display code, and writes
 * them back, leaving out each one that holds its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ObjectEmbed extends XmlElementBase
{
    private boolean embedded;
    private int showMode;

    public ObjectEmbed(final XmlReader reader)
    {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String qName, String value)
            {
                switch (attrNames.indexOf(qName))
                {
                case 0:
                    // Whatever spelling parseBoolean accepted here, a true flag is written back as
                    // "1", and a false one not at all.
                    embedded = ValueConverter.parseBoolean(value);
                    return true;
                case 1:
                    showMode = DisplayMode.toIndex(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespace, localName, null);
        if (embedded)
            writer.setAttribute("embed", embedded ? "1" : "0");
        // show is left out when it equals the code of "all", the value resetDefaults gives it;
        // e.g. a parsed show="all" is not written back.
        if (showMode != defaultShow)
            writer.setAttribute("show", DisplayMode.toName(showMode));
        writer.endElement();
    }

    public ObjectEmbed()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        embedded = false;
        showMode = defaultShow;
    }

    /**
     * Code of the "all" keyword, used as the default show mode.
     */
    public static final int defaultShow = DisplayMode.toIndex("all");
    private static final StringIndexMap attrNames = new StringIndexMap("embed", "show");
}
