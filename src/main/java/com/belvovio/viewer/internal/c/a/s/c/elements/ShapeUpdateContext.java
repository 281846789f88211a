/*
 * Holds four style-name attributes, two in the table namespace and two in the text namespace, read
 * from an element with no child content. Each attribute name maps by its index in STYLE_ATTRIBUTES
 * to one field. writeTo writes all four back in a fixed order, and only the table and text style
 * names have getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeUpdateContext extends XmlElementBase
{

    private String tableStyleName;

    private String tableParagraphStyleName;

    private String textStyleName;

    private String textParagraphStyleName;

    /**
     * Order matters, because the index of each name selects the field in the attribute handler: 0
     * and 1 for table, 2 and 3 for text.
     */
    private static final StringIndexMap STYLE_ATTRIBUTES = new StringIndexMap("table:style-name", "table:paragraph-style-name", "text:style-name", 
        "text:paragraph-style-name");

    public ShapeUpdateContext(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (STYLE_ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        tableStyleName = value;
                        return true;
                    case 1:
                        tableParagraphStyleName = value;
                        return true;
                    case 2:
                        textStyleName = value;
                        return true;
                    case 3:
                        textParagraphStyleName = value;
                        return true;
                }
                
                return false;
            }
        });

        parseEmpty(reader);
    }

    public ShapeUpdateContext()
    {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        // All four are written unconditionally, with no default or presence test before each
        // setAttribute call.
        writer.setAttribute("table:style-name", tableStyleName);
        writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.setAttribute("text:style-name", textStyleName);
        writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);
        writer.writeEndElement();
    }

    public final String getTableStyleName()
    {
        return tableStyleName;
    }

    public final String getTextStyleName()
    {
        return textStyleName;
    }
}
