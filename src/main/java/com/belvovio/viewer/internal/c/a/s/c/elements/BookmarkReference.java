/*
 * Reads and writes an empty element with two attributes: a numeric "spid" and a "bmkName" string.
 * The reading constructor fills both fields from the attributes and then consumes the empty
 * element body. writeTo emits both fields back under the caller's prefix and local name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BookmarkReference extends XmlElementBase
{
    private long bookmarkId;
    private String bookmarkName;

    /**
     * The position in this map is the case number in the constructor's switch: "spid" is 0 and
     * "bmkName" is 1.
     */
    private static final StringIndexMap BOOKMARK_ATTRIBUTES = new StringIndexMap(
		"spid",
		"bmkName"
	);
    
    public BookmarkReference(XmlReader reader)
    {
    	parseAttributes(reader, new AttributeHandler()
    	{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (BOOKMARK_ATTRIBUTES.indexOf(name))
				{
					case 0:
					{
						// The id is parsed as unsigned but stored in a signed long, and writeTo
						// formats it back with formatLong.
						bookmarkId = parseUnsignedLong(value);
						return true;
					}
					case 1:
					{
						bookmarkName = value;
						return true;
					}
					default: return false;
				}
			}
    	});
    	
    	parseEmpty(reader);
    }

    /**
     * Leaves bookmarkId at 0 and bookmarkName null, and writeTo still passes both to the writer.
     */
    public BookmarkReference()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
		writer.setAttribute("spid", ValueConverter.formatLong(bookmarkId));
		writer.setAttribute("bmkName", bookmarkName);
        writer.endElement();
    }
}
