/*
 * Reads a text:fixed flag and the element's text content, and writes them back. The flag is kept
 * as a byte: -1 when absent, otherwise the result of parseBooleanByte. On output, 1 becomes "true"
 * and any other set value becomes "false". Text nodes, including both whitespace kinds, are joined
 * into text, while child elements are skipped.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class TextFixedField extends XmlElementBase
{
	private byte fixed;
	private String text;
	
	private static final StringIndexMap names = new StringIndexMap
	(
		"text:fixed"
	);
	
	public TextFixedField(final XmlReader reader)
	{
		reset();
		
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(final String name, final String value)
			{
				final int index = names.indexOf(name);
				
				switch (index)
				{
					case 0: 
						fixed = parseBooleanByte(value);
						return true;
				}
				
				return false;
			}
		});
		
		final boolean[] skipElem = new boolean[1];
		
		// An empty element has no content and no end tag to wait for, so text stays null.
		if (reader.isEmptyElement())
		{
			return;
		}
		
		final String startName = reader.getLocalName();
		
		{
			skipElem[0] = false;
			
			// Node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
			while (((skipElem[0] && !reader.isEof()) || reader.advance()) && !(reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName)))
			{
				skipElem[0] = false;
				
				if (reader.getNodeType() == 1)
				{
					final int index = names.indexOf(reader.getLocalName());
					
					switch (index)
					{
						default: 
							// Child elements are skipped
							reader.skipElement();
							// skipElement already leaves the reader on the next node, so this flag
							// makes the loop test isEof instead of calling advance, which would
							// step past that node.
							skipElem[0] = true;
							
							continue;
					}
				}
				
				if (reader.getNodeType() == 3 || reader.getNodeType() == 14 || reader.getNodeType() == 13)
				{
					text = StringUtil.concat(text, reader.getText());
				}
			}
		}
	}
	
	public TextFixedField()
	{
		reset();
	}
	
	private void reset()
	{
		fixed = -1;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		if (fixed != -1)
		{
			writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
		}
		
		if (text != null)
		{
			writer.writeValue(text);
		}
		
		writer.endElement();
	}
}
