/*
 * Reads and writes an element with an optional dir attribute and text content. dir is parsed
 * through AxisEnum, starts at the value for "col", and is written back only when it differs from
 * that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColumnSettings extends XmlElementBase
{
	private int direction;
	private String text;

	public static final int defaultDirection = AxisEnum.parse("col");

	private static final StringIndexMap attributeNames = new StringIndexMap("dir");

	public ColumnSettings(XmlReader reader)
	{
		initDefaults();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						direction = AxisEnum.parse(value);
						return true;
					default:
						return false;
				}
			}
		});

		// an empty element carries no text content
		if (reader.isEmptyElement())
			return;

		// Moves past the start tag onto its content so that readString returns the text.
		reader.read();
		text = reader.readString();
	}

	public ColumnSettings()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		direction = defaultDirection;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		// Example: a parsed dir="col" equals defaultDirection and is omitted on write, so the
		// output is the same as if the attribute had been absent.
		if (direction != defaultDirection)
			writer.setAttribute("dir", AxisEnum.format(direction));

		writer.writeString(text);

		writer.writeEndElement();
	}

	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}
}
