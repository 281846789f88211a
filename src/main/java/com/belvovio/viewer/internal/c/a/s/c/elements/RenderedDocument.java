/*
 * Holds three integer table positions read from an element's attributes. The element's inner
 * content is not stored, and writeTo emits the positions as attributes of an element with no
 * children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RenderedDocument extends XmlElementBase
{
	private int position;
	private int startPosition;
	private int endPosition;

	@SuppressWarnings("ConstantConditions")
	private static final StringIndexMap attributeKeys = new StringIndexMap(
		"table:position",
		"table:start-position",
		"table:end-position"
	);

	@SuppressWarnings("SameParameterValue")
	public RenderedDocument(XmlReader source)
	{
		initFields();

		parseAttributes(
			source,
			new AttributeHandler()
			{
				@Override
				public boolean handleAttribute(String localName, String value)
				{
					// Each attribute is parsed with ValueConverter.parseInt; names other than
					// these three return false to the base parser.
					switch (attributeKeys.indexOf(localName))
					{
						case 0:
							position = ValueConverter.parseInt(value);
							return true;
						case 1:
							startPosition = ValueConverter.parseInt(value);
							return true;
						case 2:
							endPosition = ValueConverter.parseInt(value);
							return true;
					}
					return false;
				}
			}
		);

		// After the attributes, the rest of the element goes through parseEmpty, so nothing inside
		// it reaches a field.
		parseEmpty(source);
	}

	public RenderedDocument()
	{
		initFields();
	}

	private void initFields()
	{
		// 0 doubles as the unset value for all three positions.
		position = 0;
		startPosition = 0;
		endPosition = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter w, String name)
	{
		w.addRelationship(prefix, name, null);

		// Because 0 means unset, an attribute read as 0 is not written back. Example:
		// table:position="0" parses to 0 and is omitted, while "4" is written as 4.
		if (position != 0)
		{
			w.setAttribute("table:position", ValueConverter.formatInt(position));
		}
		if (startPosition != 0)
		{
			w.setAttribute("table:start-position", ValueConverter.formatInt(startPosition));
		}
		if (endPosition != 0)
		{
			w.setAttribute("table:end-position", ValueConverter.formatInt(endPosition));
		}
		w.writeEndElement();
	}
}
