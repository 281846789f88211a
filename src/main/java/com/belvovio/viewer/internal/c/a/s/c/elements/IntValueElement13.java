package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 Implements generic element with single integer value
 stored in the "val" attribute.
*/
public class IntValueElement13 extends XmlElementBase
{

	/** 
	 Specifies the value attached to this element through
	 the single "val" attribute.
	*/
	private int value;

	private static final StringIndexMap valueKeys = new StringIndexMap("val");

	/** 
	 Creates new element and parses XML data from provided XML reader.
	 
	 @param reader XML reader instance.
	*/
	public IntValueElement13(XmlReader reader)
	{
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (valueKeys.indexOf(name))
				{
					case 0:

						// The qualified this separates the field from the lambda parameter named
						// value. parse here and format in writeTo must agree, or a round trip
						// changes "val".
						IntValueElement13.this.value = IntValueEnum.parse(value);
						return true;
					default: return false;
				}
			}
		});

		this.parseEmpty(reader);
	}

	/** 
	 Constructs the element object.
	*/
	public IntValueElement13()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		// "val" is always written. Without a parsed or set value it is the int default 0.
		writer.setAttribute("val", IntValueEnum.format(this.value));
		writer.endElement();
	}

	/** 
	 Specifies the value attached to this element through
	 the single "val" attribute.
	*/
	public final int getValue()
	{
		return value;
	}

	/** 
	 Specifies the value attached to this element through
	 the single "val" attribute.
	*/
	public final void setValue(int value)
	{
		this.value = value;
	}
}
