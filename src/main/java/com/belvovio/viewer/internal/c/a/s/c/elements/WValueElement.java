/*
 * Reads and writes an empty element whose only content is the integer w:val attribute. The reader
 * constructor parses w:val and consumes the element with parseEmpty. writeTo always writes w:val,
 * so a missing attribute on input comes back as the field's default of 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WValueElement extends XmlElementBase
{
    public WValueElement(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0: // w:val
                        wVal = ValueConverter.parseInt(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }


    public WValueElement()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("w:val", ValueConverter.formatInt(wVal));
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("w:val");
    /**
     * No value marks this field as absent, so an explicit 0 and a missing attribute produce the
     * same output.
     */
    private int wVal;
}
