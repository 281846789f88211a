/*
 * Holds a table field reference made of an unsigned field number and a function name. Both are
 * read from table:field-number and table:function and written back under the same names. No
 * defaults are reset, so an element lacking an attribute keeps 0 or null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableFieldElement extends XmlElementBase
{

    public TableFieldElement(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // Parsed as unsigned, then formatted back with formatLong when written.
                        fieldNumber = parseUnsignedLong(value);
                        return true;

                    case 1:
                        function = value;
                        return true;

                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    // Attributes
    private long fieldNumber;

    private String function;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "table:field-number",
        "table:function"

    );

    // Constructors


    public TableFieldElement()
    {
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        // Both attributes are always written, including a fieldNumber of 0 and a null function
        // when they were never parsed.
        writer.setAttribute("table:field-number", ValueConverter.formatLong(fieldNumber));
        writer.setAttribute("table:function", function);

        writer.writeEndElement();
    }
}
