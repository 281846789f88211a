/*
 * Holds the single table:function attribute of an element with no content. The reading constructor
 * stores the attribute and then passes the reader to parseEmpty, and writeTo writes the attribute
 * back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableFunction extends XmlElementBase {

    private String function;

    private static final StringIndexMap functionKey = new StringIndexMap(
            "table:function");

    public TableFunction(XmlReader optReader)
    {
        parseAttributes(optReader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String key, String value)
            {
                switch (functionKey.indexOf(key))
                {
                    case 0:
                        function = value;
                        return true;
                }
                return false;
            }
        });

        parseEmpty(optReader);
    }

    public TableFunction()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // function is written as is, and after the no-argument constructor it is still null
        // because nothing in this class sets it.
        writer.addRelationship(prefix, name, null);
        writer.setAttribute(
                "table:function",
                function);
        writer.endElement();
    }
}
