/*
 * Models an element with an optional text:style-name attribute and mixed content. The reader
 * constructor reads the attribute, then walks the element's nodes and joins its text into one
 * string. writeTo writes the attribute and that text back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleElement extends XmlElementBase
{
	public TextStyleElement(XmlReader reader)
	{
		parseAttributes(reader,  new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (STYLE_NAMES.indexOf(name))
				{
				case 0:
					styleName = value;
					return true;
				default:
					return false;
				}
			}
		});

	// An empty element has no content or end tag to walk, so text stays null.
	if (reader.isEmptyElement())
			return;

		String outerTag = reader.getLocalName();
		// skip already moves the reader past the skipped child. skipRead stops the loop from
		// calling read again, which would lose the node that follows.
		boolean skipRead = false;

		// Child elements are skipped; text nodes are collected up to the closing tag.
		while ((skipRead && !reader.isEof()) || reader.read())
		{
			skipRead = false;
		if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), outerTag))
				break;

			switch (reader.getNodeType())
			{
			case 1:
				// Every child element falls to default and is skipped, whatever its name.
				switch (STYLE_NAMES.indexOf(reader.getLocalName()))
				{
				default:
					reader.skip();
					skipRead = true;
					break;
				}
			break;
			case 3:
			case 13:
			case 14:
			text = StringUtil.concat(this.text, reader.getValue());
				break;
			default:
				break;
			}
		}
	}

	public TextStyleElement()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String namespace)
	{
		writer.addRelationship(prefix, namespace, null);

		if (styleName != null)
			writer.setAttribute("text:style-name", styleName);

		if (text != null)
			writer.writeString(text);

		writer.writeEndElement();
	}

	private String styleName;
	private String text;

	private static final StringIndexMap STYLE_NAMES = new StringIndexMap(
			"text:style-name"
	);
}
