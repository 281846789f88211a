/*
 * Reads and writes a text field element carrying an optional text:fixed flag and its text content.
 * The flag is stored as a byte in which -1 means absent. The reader constructor parses attributes,
 * then collects text nodes up to the element's own end tag while skipping child elements. writeTo
 * emits the flag only when it is set and the text only when some was collected.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.conversion.core.shared.system.runtime.StringExtensions;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFixedElement
	extends XmlElementBase
{
	private byte fixedState;
	private String fieldText;
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("text:fixed");
	
	public TextFixedElement()
	{
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		// -1 marks the attribute as absent so writeTo can omit it; when writing, 1 becomes "true"
		// and any other value "false".
		this.fixedState = -1;
	}
	
	public TextFixedElement(final XmlReader reader)
	{
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (ATTRIBUTE_KEYS.indexOf(name))
				{
					case 0:
						fixedState = XmlElementBase.parseBooleanByte(value);
						return true;
					default:
						return false;
				}
			}
		});
		// An empty element has no content and no end tag to wait for, so the loop is skipped.
		if (reader.isEmptyElement())
		{
			return;
		}
		String startName = reader.getLocalName();
		// After reader.skip() the reader already stands on the next node, so skipElement makes the
		// next pass test isEof instead of calling read() again.
		boolean skipElement = false;
		// Collects the text content up to the matching end element (node type 15); child elements are skipped
		while ((skipElement && !reader.isEof()) || reader.read())
		{
			if (reader.getNodeType() == 15 && StringExtensions.equals(reader.getLocalName(), startName))
			{
				break;
			}
			skipElement = false;
			if (reader.getNodeType() == 1)
			{
				switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName()))
				{
					default:
						reader.skip();
						skipElement = true;
						continue;
				}
			}
			// text, whitespace and significant whitespace nodes
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				fieldText = StringExtensions.concat(fieldText, reader.getValue());
				continue;
			}
		}
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		if (fixedState != -1)
		{
			writer.setAttribute("text:fixed", fixedState == 1 ? "true" : "false");
		}
		if (fieldText != null)
		{
			writer.writeString(fieldText);
		}
		writer.writeEndElement();
	}
}
