/*
 * Wraps a single m:val attribute, stored as an int through VerticalAlignment's parse and name
 * lookup. The value starts at 0 and parsing replaces it when the attribute appears. writeTo always
 * writes it back, including the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement10 extends XmlElementBase {
    private int value;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("m:val");

    public ValueElement10(XmlReader reader)
    {
        initValue();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        // Qualified with ValueElement10.this because the handler's String
                        // parameter, also named value, shadows the int field.
                        ValueElement10.this.value = VerticalAlignment.parse(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }


    public ValueElement10()
    {
        initValue();
    }

    private void initValue()
    {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);

        // Written unconditionally, so an element that was never parsed or set still emits the name
        // for 0.
        writer.setAttribute("m:val", VerticalAlignment.toName(value));
        writer.writeEndElement();
    }


    public final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }
}
