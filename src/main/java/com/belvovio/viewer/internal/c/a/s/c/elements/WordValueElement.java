/*
 * Holds a type code and a string value for a w-namespace element. Parsing matches the attribute
 * names w_Type and w_Val, turning the type into a code through TextValues.parse. writeTo emits
 * w:type and w:val, each only when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordValueElement extends XmlElementBase
{

    public WordValueElement(XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        type = TextValues.parse(value);
                        return true;

                    case 1:
                        // The qualified this is needed because the parameter value shadows the
                        // field.
                        WordValueElement.this.value = value;
                        return true;

                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    private int type;

    // Attributes
    private String value;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "w_Type",
        "w_Val"

    );

    // Constructors


    public WordValueElement()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // 0 is the unset type; writeTo omits w:type while type is 0.
        this.type = 0;
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        if (type != 0)
            writer.setAttribute("w:type", TextValues.format(type));
        // value stays null unless the w_Val attribute was read, and a null value writes no w:val.
        if (value != null)
            writer.setAttribute("w:val", value);

        writer.writeEndElement();
    }


}
