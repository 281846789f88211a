package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 Element with optional table:cell-range, svg:x, svg:y and
 chart:style-name attributes and an optional text:p child.
*/
public class CellRangeFrame extends XmlElementBase
{

	/** 
	 The "table:cell-range" attribute.
	*/
	private String cellRange;

	/** 
	 The "svg:x" attribute.
	*/
	private String x;

	/** 
	 The "svg:y" attribute.
	*/
	private String y;

	/** 
	 The "chart:style-name" attribute.
	*/
	private String chartStyleName;

	/** 
	 The "text:p" child element.
	*/
	private TextContainer2 paragraph;

	/**
	 * Indices 0 to 3 are matched only as qualified attribute names, and 4 only as a child's local
	 * name.
	 */
	private static final StringIndexMap frameKeys = new StringIndexMap("table:cell-range", "svg:x",
		"svg:y", "chart:style-name", "p");

	/** 
	 Creates new cell range frame element instance.
	*/
	public CellRangeFrame(XmlReader reader)
	{
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (frameKeys.indexOf(name))
				{
					case 0:

						cellRange = value;
						return true;
					case 1:

						x = value;
						return true;
					case 2:

						y = value;
						return true;
					case 3:

						chartStyleName = value;
						return true;
					default: return false;
				}
			}
		});

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader current)
			{
				switch (frameKeys.indexOf(reader.getLocalName()))
				{
					case 4:

						// A second p child replaces the first, so only one paragraph is kept.
						paragraph = new TextContainer2(reader);
						return true;
					default: return false;
				}
			}
		});
	}

	/** 
	 Creates new cell range frame element instance.
	*/
	public CellRangeFrame()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		// Each attribute is written only when set. All of them are set before the paragraph child
		// is written.
		if (cellRange != null)
			writer.setAttribute("table:cell-range", cellRange);

		if (x != null)
			writer.setAttribute("svg:x", x);

		if (y != null)
			writer.setAttribute("svg:y", y);

		if (chartStyleName != null)
			writer.setAttribute("chart:style-name", chartStyleName);

		if (paragraph != null)
			paragraph.writeTo("text", writer, "p");

		writer.endElement();
	}
}
