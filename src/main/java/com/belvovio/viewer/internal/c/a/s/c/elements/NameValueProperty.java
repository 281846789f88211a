/*
 * Reads and writes an empty element carrying name, value and units attributes. The reader
 * constructor takes the three attributes and then consumes the element with parseEmpty. writeTo
 * always emits name and value but emits units only when it is set. The accessors let callers build
 * or edit an instance without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NameValueProperty extends XmlElementBase
{

    /**
     * Hidden inside writeTo by the name parameter, which is the element name, so writeTo reads
     * this field through this.name.
     */
    private String name;
    private String value;
    private String units;

    public NameValueProperty(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                // The handler's value parameter hides the field of the same name, so fields are
                // assigned through NameValueProperty.this.
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:         // name
                        NameValueProperty.this.name = value;
                        return true;

                    case 1:         // value
                        NameValueProperty.this.value = value;
                        return true;

                    case 2:         // units
                        NameValueProperty.this.units = value;
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public NameValueProperty()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("name", this.name);
        writer.setAttribute("value", this.value);
        // units is the only optional attribute; a null name or value is still passed to
        // setAttribute.
        if (units != null)
        {
            writer.setAttribute("units", units);
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("name", "value", "units");


    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public final String getUnits()
    {
        return units;
    }

    public final void setUnits(String value)
    {
        units = value;
    }
}
