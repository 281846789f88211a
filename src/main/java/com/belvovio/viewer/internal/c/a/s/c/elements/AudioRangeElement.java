/*
 * Models an element with two unsigned-long bounds, sb and eb, and an optional t text child. The
 * reader constructor fills the bounds from attributes and the text from the t child. writeTo
 * writes both bounds as attributes and then the text as a t child under the ssml prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AudioRangeElement extends XmlElementBase
{
	public AudioRangeElement(XmlReader reader)
	{
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// NAMES serves both passes: indices 0 and 1 are attribute names, and index 2 is
				// the only recognized child.
				switch (NAMES.indexOf(name))
				{
				case 0:
					startBound = XmlElementBase.parseUnsignedLong(value);
					return true;
				case 1:
					endBound = XmlElementBase.parseUnsignedLong(value);
					return true;
				default:
					return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
				case 2:
					{
						// Appends the content of each node up to the closing tag.
						text = reader.readString();
						// An empty t element keeps only the first readString result, and the loop
						// is not entered.
						if (!reader.isEmptyElement())
						{
							while (reader.getNodeType() != 15)
							{
								reader.read();
								text = StringUtil.concat(text, reader.readString());
							}
						}
					}
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public AudioRangeElement()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String namespace)
	{
		writer.addRelationship(prefix, namespace, null);
		// Both bounds are always written, even when zero, because nothing marks them as unset and
		// the default constructor leaves them at 0.
		writer.setAttribute("sb", ValueConverter.formatLong(startBound));
		writer.setAttribute("eb", ValueConverter.formatLong(endBound));

		writeText("ssml", writer, "t", text, true);
		writer.writeEndElement();
	}

	private long startBound;
	private long endBound;
	private String text;

	private static final StringIndexMap NAMES = new StringIndexMap("sb", "eb", "t");

}
