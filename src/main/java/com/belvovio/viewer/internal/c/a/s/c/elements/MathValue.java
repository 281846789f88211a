/*
 * Wraps one enumerated value, held as an int index. EnumLookup maps it from and back to the text
 * of a single namespaced attribute. The getter and setter let callers change the index between
 * parsing and writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValue extends XmlElementBase
{
	private static final StringIndexMap names = new StringIndexMap("m:val");
	private int value;

	public MathValue(XmlReader reader)
	{
		init();
		ParseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (names.indexOf(name))
				{
					case 0:
						MathValue.this.value = EnumLookup.indexOf(value);
						return true;
					default:
						return false;
				}
			}
		});
		ParseEmpty(reader);
	}

	public MathValue()
	{
		init();
	}

	private void init()
	{
		value = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		// Written unconditionally, so the default index 0 is also output as its mapped name.
		writer.SetAttribute("m:val", EnumLookup.nameOf(value));
		writer.writeEndElement();
	}

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}
}
