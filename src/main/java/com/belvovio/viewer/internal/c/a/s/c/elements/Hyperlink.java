/*
 * Reads the XLink attributes type, show, actuate and href, plus meta:delay, from an element and
 * writes back only those that differ from their defaults. The three kinds are kept as int codes
 * and turned back into text by the same codecs that parsed them. delay is one mutable TimeSpan2
 * per object: reset and parsing copy values into it, and writeTo compares it with DEFAULT_DELAY.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Hyperlink extends XmlElementBase
{
    private int type;
    private int show;
    private int actuate;
    private String href;
    /**
     * Allocated once per object. reset and the meta:delay handler copy into this instance and
     * never replace it.
     */
    private TimeSpan2 delay = new TimeSpan2();
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");

    /**
     * Reference value for delay. reset copies it in, and writeTo writes meta:delay only when delay
     * differs from it.
     */
    public static final TimeSpan2 DEFAULT_DELAY = TimeSpan2.EMPTY.copy();

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "xlink:type",
            "xlink:show",
            "xlink:actuate",
            "xlink:href",
            "meta:delay");

    public Hyperlink(final XmlReader reader)
    {
        super();
        reset();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // Stores an index from SimpleKindCodec, which writeTo turns back into a
                        // name with nameAt.
                        type = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 1:
                        show = ReplaceModeEnum.parseValue(value);
                        return true;
                    case 2:
                        actuate = OnLoadMap.parse(value);
                        return true;
                    case 3:
                        href = value;
                        return true;
                    case 4:
                        // The parsed duration is copied into the existing delay object.
                        parseDuration(value).copyTo(delay);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public Hyperlink()
    {
        super();
        reset();
    }

    private void reset()
    {
        type = DEFAULT_TYPE;
        // 0 counts as unset for show and actuate: writeTo omits either attribute while it is 0.
        show = 0;
        actuate = 0;
        DEFAULT_DELAY.copyTo(delay);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);

        if (type != DEFAULT_TYPE) writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        if (show != 0) writer.setAttribute("xlink:show", ReplaceModeEnum.formatValue(show));
        if (actuate != 0) writer.setAttribute("xlink:actuate", OnLoadMap.format(actuate));
        if (href != null) writer.setAttribute("xlink:href", href);
        // After reset with no meta:delay parsed, delay equals DEFAULT_DELAY, so the attribute is
        // not written.
        if (TimeSpan2.notEquals(delay, DEFAULT_DELAY))
            writer.setAttribute("meta:delay", formatDuration(delay.copy()));

        writer.writeEndElement();
    }
}
