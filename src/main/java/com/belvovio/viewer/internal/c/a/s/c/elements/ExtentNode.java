/*
 * Holds an empty element that carries only size, height, width and units attributes, each kept as
 * the raw string read. The reader constructor captures the four attributes, then calls parseEmpty
 * since no child is expected; writeTo writes back each non-null one under its unprefixed name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Empty element carrying size, height, width and units attributes.
 */
public class ExtentNode extends XmlElementBase
{
	private String size;
	private String height;
	private String width;
	private String units;

	public final String getSize()
	{
		return size;
	}

	public final void setSize(String value)
	{
		size = value;
	}

	public final String getHeight()
	{
		return height;
	}

	public final void setHeight(String value)
	{
		height = value;
	}

	public final String getWidth()
	{
		return width;
	}

	public final void setWidth(String value)
	{
		width = value;
	}

	public final String getUnits()
	{
		return units;
	}

	public final void setUnits(String value)
	{
		units = value;
	}

	/**
	 * A default constructor.
	 */
	public ExtentNode()
	{
	}

	public ExtentNode(final XmlReader reader)
	{
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String field, String value)
			{
				// Indices 0 to 3 follow the order of ATTRIBUTE_NAMES; any other attribute returns
				// false, reporting it as not handled here, and since it is not stored it does not
				// appear on write.
				switch (ATTRIBUTE_NAMES.indexOf(field))
				{
					case 0 :
						{// size
							size = value;
							break;
						}
					case 1 :
						{// height
							height = value;
							break;
						}
					case 2 :
						{// width
							width = value;
							break;
						}
					case 3 :
						{// units
							units = value;
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
		parseEmpty(reader);
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name)
	{
		xmlWriter.addRelationship(ns, name, null);
		// Null means the attribute was never read or set, so an instance from the default
		// constructor writes a bare element.
		if(size != null)
			xmlWriter.setAttribute("size", size);
		if(height != null)
			xmlWriter.setAttribute("height", height);
		if(width != null)
			xmlWriter.setAttribute("width", width);
		if(units != null)
			xmlWriter.setAttribute("units", units);
		xmlWriter.writeEndElement();
	}

	// Attribute names, indexed for the switch above
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("size", "height", "width", "units");
}
