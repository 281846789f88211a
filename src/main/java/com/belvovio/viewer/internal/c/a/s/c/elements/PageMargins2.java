/*
 * Reads and writes six page margins as doubles: left, right, top, bottom, header and footer. Both
 * constructors start every margin at NaN, and parsing overwrites only the attributes that are
 * present. writeTo emits all six attributes every time, so a margin that was never set is still
 * written from its NaN value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageMargins2 extends XmlElementBase {
    private double left;
    private double right;
    private double top;
    private double bottom;
    private double header;
    private double footer;

    /**
     * Index order must match the switch cases 0 to 5.
     */
    private static final StringIndexMap MARGIN_NAMES = new StringIndexMap("left", "right", "top", "bottom", "header", "footer");

    public PageMargins2(XmlReader reader)
    {
        // Must run before parsing, so an absent attribute stays NaN instead of 0.0.
        initMargins();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (MARGIN_NAMES.indexOf(name))
                {
                    case 0:
                        left = XmlElementBase.parseDouble(value);
                        return true;
                    case 1:
                        right = XmlElementBase.parseDouble(value);
                        return true;
                    case 2:
                        top = XmlElementBase.parseDouble(value);
                        return true;
                    case 3:
                        bottom = XmlElementBase.parseDouble(value);
                        return true;
                    case 4:
                        header = XmlElementBase.parseDouble(value);
                        return true;
                    case 5:
                        footer = XmlElementBase.parseDouble(value);
                        return true;
                }
                return false;
            }
        });
        // No child handler is registered; after its attributes are read, the element is finished
        // with parseEmpty.
        parseEmpty(reader);
    }

    public PageMargins2()
    {
        initMargins();
    }

    /**
     * NaN marks a margin as unset; because NaN never equals itself, test for it with Double.isNaN
     * rather than ==.
     */
    private void initMargins()
    {
        left = Double.NaN;
        right = Double.NaN;
        top = Double.NaN;
        bottom = Double.NaN;
        header = Double.NaN;
        footer = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // Unlike elements that skip default values, nothing here is conditional, so exactly six
        // attributes are written on every call.
        writer.setAttribute("left", ValueConverter.formatDouble(left));
        writer.setAttribute("right", ValueConverter.formatDouble(right));
        writer.setAttribute("top", ValueConverter.formatDouble(top));
        writer.setAttribute("bottom", ValueConverter.formatDouble(bottom));
        writer.setAttribute("header", ValueConverter.formatDouble(header));
        writer.setAttribute("footer", ValueConverter.formatDouble(footer));
        writer.writeEndElement();
    }
}
