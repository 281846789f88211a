/*
 * Wraps a single string attribute, val, which the constructor reads and writeTo writes back
 * unchanged; the element itself is consumed as empty when read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement4 extends XmlElementBase
{

    public ValueElement4(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // The qualified this is required because the handler's parameter value
                        // shadows the field.
                        ValueElement4.this.value = value;
                        return true;

                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    // Attributes
    private String value;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "val"

    );

    // Constructors


    public ValueElement4()
    {

    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {

        writer.addRelationship(namespacePrefix, localName, null);

        // val is written even if no attribute set it, in which case the field is still null.
        writer.setAttribute("val", value);

        writer.writeEndElement();
    }
}
