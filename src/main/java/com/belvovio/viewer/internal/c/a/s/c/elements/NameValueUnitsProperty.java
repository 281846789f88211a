/*
 * Reads and writes an empty element with name, value and units attributes. It has no accessors, so
 * an instance carries only what the reader constructor parsed, or nulls after the no-argument
 * constructor. writeTo emits name and value every time and units only when it is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NameValueUnitsProperty extends XmlElementBase
{

    private String name;
    private String value;
    private String units;
    
    public NameValueUnitsProperty(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:         // name
                        // Qualified with NameValueUnitsProperty.this because the handler's value
                        // parameter hides the field.
                        NameValueUnitsProperty.this.name = value;
                        return true;

                    case 1:         // value
                        NameValueUnitsProperty.this.value = value;
                        return true;

                    case 2:         // units
                        NameValueUnitsProperty.this.units = value;
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public NameValueUnitsProperty()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);

        // this.name is the field, while the bare name parameter is the element name given to
        // addRelationship.
        writer.setAttribute("name", this.name);
        writer.setAttribute("value", value);

        if (units != null)
        {
            writer.setAttribute("units", units);
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("name", "value", "units");
}
