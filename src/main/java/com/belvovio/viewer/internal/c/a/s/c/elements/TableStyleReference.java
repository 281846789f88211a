/*
 * Reads and writes an empty element carrying four style-name attributes, two in the table
 * namespace and two in the text namespace. The reading constructor stores whichever attributes are
 * present as strings, leaving the rest null, and then consumes the empty element. writeTo passes
 * all four fields to the writer in a fixed order, and only the table and text style names have
 * getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableStyleReference extends XmlElementBase
{
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    /**
     * The index order here matches the switch cases 0 to 3 in the constructor.
     */
    private static final StringIndexMap STYLE_ATTRIBUTES = new StringIndexMap(
		"table:style-name",
		"table:paragraph-style-name",
		"text:style-name",
		"text:paragraph-style-name"
	);
    
    public TableStyleReference(XmlReader reader)
    {
    	parseAttributes(reader, new AttributeHandler()
    	{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (STYLE_ATTRIBUTES.indexOf(name))
				{
					case 0:
					{
						tableStyleName = value;
						return true;
					}
					case 1:
					{
						tableParagraphStyleName = value;
						return true;
					}
					case 2:
					{
						textStyleName = value;
						return true;
					}
					case 3:
					{
						textParagraphStyleName = value;
						return true;
					}
					default: return false;
				}
			}
    	});
    	
    	parseEmpty(reader);
    }

    /**
     * Leaves all four names null; they are still passed to the writer by writeTo.
     */
    public TableStyleReference()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("table:style-name", tableStyleName);
        writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.setAttribute("text:style-name", textStyleName);
        writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);
        writer.endElement();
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
