/*
 * Holds the three parts of a ruby element: its properties (rubyPr), the ruby text (rt) and the
 * base text (rubyBase). Reading fills each field from the matching child, and a repeated child
 * replaces the earlier one. Writing emits all three under the w prefix, always in that fixed
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RubyElement
	extends XmlElementBase
{
	private RunProperties2 rubyProps;
	private ParagraphContent2 rubyText;
	private ParagraphContent2 rubyBaseText;
	private static final StringIndexMap CHILD_KEYS = new StringIndexMap("rubyPr", "rt", "rubyBase");
	
	public RubyElement()
	{
		this.rubyProps = new RunProperties2();
		this.rubyText = new ParagraphContent2();
		this.rubyBaseText = new ParagraphContent2();
	}
	
	/**
	 * Here the fields start null and are set only by matching children, while writeTo calls all
	 * three without a null check, so it expects each child to have been read.
	 */
	public RubyElement(final XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (CHILD_KEYS.indexOf(reader.getLocalName()))
				{
					case 0:
						rubyProps = new RunProperties2(reader);
						return true;
					case 1:
						rubyText = new ParagraphContent2(reader);
						return true;
					case 2:
						rubyBaseText = new ParagraphContent2(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		this.rubyProps.writeTo("w", writer, "rubyPr");
		this.rubyText.writeTo("w", writer, "rt");
		this.rubyBaseText.writeTo("w", writer, "rubyBase");
		writer.writeEndElement();
	}
}
