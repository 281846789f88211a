/*
 * Reads an element with an optional text:fixed flag, collects its text content and writes both
 * back. The flag is kept as a byte with three states. A value of -1 means absent and is not
 * written, 1 is written as true, and any other value is written as false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedTextField2 extends XmlElementBase
{
	private byte fixed;
	private String text;
	private static final StringIndexMap NAMES  = new StringIndexMap("text:fixed");

	public FixedTextField2(XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						fixed = parseBooleanByte(value);
						return true;
					default:
						return false;
				}
			}

		});

		if (reader.isEmptyElement())
		{
			return;
		}

		// collect the text content up to the matching end element, skipping child elements
		String elementName = reader.getLocalName();
		// After skip, flag short-circuits the condition so that the node the reader now stands on
		// is examined without another read. Otherwise read advances the reader, and the loop ends
		// when read returns false.
		for (boolean flag = false; (flag && !reader.isEof()) || reader.read();)
		{
			flag = false;
			if (reader.getNodeType() == 1)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					default:
						reader.skip();
						flag = true;
						break;
				}
			}
			else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				text = StringUtil.concat(text, reader.getValue());
			}
			else if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), elementName))
			{
				break;
			}
		}

	}

	public FixedTextField2() {
		initDefaults();
	}

	private void initDefaults() {
		fixed = (byte) -1;
	}
    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		writer.addRelationship(prefix, elementName, null);
		if (fixed != -1)
		{
			writer.setAttribute("text:fixed", fixed == (byte) 1 ? "true" : "false");
		}

		if (text != null)
		{
			writer.writeText(text);
		}

		writer.writeEndElement();

	}
}
