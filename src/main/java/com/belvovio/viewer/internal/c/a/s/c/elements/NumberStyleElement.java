/*
 * Holds a single number:style attribute as an index produced by SizeModeMap2, defaulting to the
 * index of "short". Both constructors set the default first. The reader constructor then
 * overwrites it if the attribute appears, and consumes the element as empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyleElement
	extends XmlElementBase
{
	public static final int SHORT_STYLE_INDEX = SizeModeMap2.parse("short");
	private static final StringIndexMap NUMBER_STYLE_KEYS = new StringIndexMap("number:style");
	
	private int numberStyle;
	
	public NumberStyleElement()
	{
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		this.numberStyle = SHORT_STYLE_INDEX;
	}
	
	public NumberStyleElement(final XmlReader reader)
	{
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NUMBER_STYLE_KEYS.indexOf(name))
				{
					case 0:
						numberStyle = SizeModeMap2.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		this.parseEmpty(reader);
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		// The default is left out of the output, so an element read with style "short" is written
		// back without the attribute.
		if (numberStyle != SHORT_STYLE_INDEX)
		{
			writer.setAttribute("number:style", SizeModeMap2.format(numberStyle));
		}
		writer.writeEndElement();
	}
}
