/*
 * Models a small extension element holding one boolean, read from its val attribute and written
 * back, with getVal as its only accessor.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueExtension extends XmlElementBase
{
    /**
     * Holds the val attribute; Java's default of false applies when the attribute is absent or the
     * no-argument constructor is used.
     */
    private boolean shadeToTitle;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "val" });

    public ValueExtension(XmlReader reader)
    {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ValueExtension.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ValueExtension.this.shadeToTitle = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ValueExtension()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // The prefix argument is not used: the element is always written with prefix p14 and a
        // fixed namespace URI.
        writer.addRelationship("p14", name, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        // val is always written, as "1" or "0", unlike the optional booleans in the other
        // elements, which are omitted when false.
        writer.setAttribute("val", this.shadeToTitle ? "1" : "0");
        writer.endElement();
    }

    public final boolean getVal()
    {
        return this.shadeToTitle;
    }
}
