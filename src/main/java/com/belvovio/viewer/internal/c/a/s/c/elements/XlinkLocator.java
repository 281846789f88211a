/*
 * Holds an XLink locator made of href, type, actuate mode, title and a date. Each constructor
 * creates its own DateTimeValue before initDefaults, which passes that object to
 * DEFAULT_DATE.copyTo. Parsing then hands any meta:date result to copyTo on the same object.
 * writeTo always writes href and writes each other attribute only when it differs from its
 * default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class XlinkLocator extends XmlElementBase {
    private String href;
    private int type;
    private int actuate;
    private String title;
    private DateTimeValue date;

    public final static int SIMPLE_TYPE;
    public final static DateTimeValue DEFAULT_DATE;
    private final static StringIndexMap ATTRIBUTE_NAMES;


    public XlinkLocator(XmlReader reader)
    {
        // The date object must exist before initDefaults runs, because initDefaults calls copyTo
        // with it as the target.
        date = new DateTimeValue();
        
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        type = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 2:
                        actuate = OnRequestEventType.parse(value);
                        return true;
                    case 3:
                        title = value;
                        return true;
                    case 4:
                        // The parsed result goes through copyTo rather than being assigned, so the
                        // date field keeps referring to the object created in the constructor.
                        DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(date);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /**
     * Runs at class initialization, before any constructor, even though it appears after the
     * reading constructor in the source.
     */
    static
    {
        SIMPLE_TYPE = SimpleKindCodec.indexOfName("simple");
        // The default date that every instance is reset from in initDefaults and compared against
        // in writeTo, taken from MIN_VALUE.
        DEFAULT_DATE = DateTimeValue.MIN_VALUE.copy();
        ATTRIBUTE_NAMES = new StringIndexMap("xlink:href", "xlink:type", "xlink:actuate", "xlink:title", "meta:date");
    }



    public XlinkLocator()
    {
        date = new DateTimeValue();
        initDefaults();
    }

    private void initDefaults()
    {
        type = SIMPLE_TYPE;
        actuate = 0;
        DEFAULT_DATE.copyTo(date);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("xlink:href", href);
        if (type != SIMPLE_TYPE)
        {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        }
        if (actuate != 0)
        {
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(actuate));
        }
        if (title != null)
        {
            writer.setAttribute("xlink:title", title);
        }
        // meta:date is written only when the date differs from DEFAULT_DATE, so a date that was
        // never parsed or changed produces no attribute.
        if (DateTimeValue.notEquals(date, DEFAULT_DATE))
        {
            writer.setAttribute("meta:date", ValueConverter.formatDateTime(date.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        writer.writeEndElement();
    }
}
