/*
 * Holds one string value that the reader constructor stores from the attribute matching
 * attributeKeys. writeTo writes that value as the w:val attribute of an otherwise empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement14 extends XmlElementBase
{
	private String value;

	private final static StringIndexMap attributeKeys = new StringIndexMap("w_Val");

	public ValueElement14(XmlReader reader)
	{
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeKeys.indexOf(name))
				{
					case 0:
						ValueElement14.this.value = value;

						return true;

					default:
						return false;
				}
			}
		});

		parseEmpty(reader);
	}

	public ValueElement14()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		writer.addRelationship(prefix, tagName, null);
		// Written without a null check, so an instance from the no-arg constructor passes null
		// here.
		writer.setAttribute("w:val", value);
		writer.writeEndElement();
	}
}
