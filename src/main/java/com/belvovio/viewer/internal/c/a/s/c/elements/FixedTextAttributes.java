/*
 * Reads an element whose only recognised attribute is text:fixed and collects its text content,
 * then writes both back. The reader constructor parses the attribute, then walks the element's
 * body up to its matching end tag, skipping child elements and appending text and whitespace nodes
 * in document order. writeTo emits the attribute only when it was present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.engine.office.presentation.system.runtime.StringExtensions;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedTextAttributes extends XmlElementBase
{
	/**
	 * Tri-state: -1 means unset; otherwise writeTo treats 1 as true and any other value as false.
	 */
	private byte fixedFlag;
	private String textValue;
	
	private static final StringIndexMap TEXT_FIXED_NAME;

	static {
		TEXT_FIXED_NAME = new StringIndexMap("text:fixed");
	}
	
	public FixedTextAttributes(XmlReader reader)
	{
		initFields();

		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (TEXT_FIXED_NAME.indexOf(name)) {	
				case 0:{
						fixedFlag = parseBooleanByte(value);
					}
					return true;
				default:
					return false;
				}

			}
		});
		
		if (!reader.isEmpty())
		{
			String startName = reader.getName();
			// Set after skipElement, which already leaves the reader on the next node; the loop
			// then checks only isEof instead of calling read, so that node is not passed over.
			boolean skipped = false;
			// Node types: 1 element, 15 end element, 3 text, 13 and 14 whitespace
			while ((skipped && !reader.isEof() || reader.read())
					&& (reader.getNodeType() != 15 || !StringExtensions.equals(reader.getName(), startName)))
			{
				skipped = false;
				if (reader.getNodeType() == 1)
				{
					switch (TEXT_FIXED_NAME.indexOf(reader.getName()))
					{
						// TEXT_FIXED_NAME holds no element names, so every child element lands
						// here and is skipped whole, together with any text inside it.
						default:
							reader.skipElement();
							skipped = true;
							continue;
					}
				}
				if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
					continue;
				this.textValue = StringExtensions.concat(this.textValue, reader.getValue());
			}
		}
	}

	public FixedTextAttributes()
	{
		this.initFields();
	}

	private void initFields()
	{
		this.fixedFlag = (byte)-1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
	{
		writer.addRelationship(prefix, ns, null);
		// (byte)255 is the same byte as the -1 set by initFields, so the attribute is left out
		// when it was never parsed.
		if (this.fixedFlag != (byte)255)
			writer.setAttribute("text:fixed", fixedFlag == 1 ? "true" : "false");
		if (this.textValue != null)
			writer.writeText(this.textValue);
		writer.endElement();
	}
}
