/*
 * Parses a number-format element, reading two attributes into fields and joining any text content
 * into one string. Every child element is skipped. writeTo replays the attributes that were set,
 * then the text, and then closes the element. letterSync is three-state: -1 means the attribute
 * was absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.document.office.system.arrays2.StringExtensions;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyle2 extends XmlElementBase
{
	private static final StringIndexMap names = new StringIndexMap("style:num-format", "style:num-letter-sync");
	private String numFormat;
	private byte letterSync;
	private String text;

	public NumberStyle2(XmlReader reader)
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
						numFormat = value;
						return true;
					case 1:
						letterSync = parseBooleanByte(value);
						return true;
					default:
						return false;
				}
			}
		});
		// An empty element has no content to read, so text stays null.
		if (reader.isEmptyElement())
		{
			return;
		}
		String name = reader.getLocalName();
		boolean loop = false;
		// Read until the matching end element, skipping child elements and collecting text
		while ((loop && !reader.isEof()) || reader.read())
		{
			if ((reader.getNodeType() == 15) && StringExtensions.equals(reader.getLocalName(), name))
			{
				return;
			}
			loop = false;
			if (reader.getNodeType() == 1)
			{
				// No case matches, so every child element is skipped. loop is then set so that the
				// next test examines the current node instead of calling read() again.
				switch (names.indexOf(reader.getLocalName()))
				{
					default:
						reader.skip();
						loop = true;
						break;
				}
			}
			else
			{
				if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14))
				{
					// The values of text-type nodes are appended in document order.
					text = StringExtensions.concat(text, reader.getValue());
				}
			}
		}
	}

	public NumberStyle2()
	{
		init();
	}

	private void init()
	{
		letterSync = -1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		if (numFormat != null)
		{
			writer.SetAttribute("style:num-format", numFormat);
		}
		if (letterSync != -1)
		{
			// Any stored value other than 1 is written as "false": 1 gives "true", and 0 gives
			// "false".
			writer.SetAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
		}
		if (text != null)
		{
			writer.writeString(text);
		}
		writer.writeEndElement();
	}
}
