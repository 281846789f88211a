/*
 * Holds the draw:* attributes of an element with no children: a name, a display name, a style
 * code, and the cx, cy, angle, border, start and end values kept as raw strings. The reading
 * constructor maps each known attribute through the names table and converts only draw:style,
 * through GradientFillType.parse. It then consumes the rest of the element with parseEmpty.
 * writeTo writes the attributes back in a fixed order and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class DrawShapeStyle extends XmlElementBase
{
	private String name;
	private String displayName;
	private int style;
	private String cx;
	private String cy;
	private String angle;
	private String border;
	private String start;
	private String end;
	
	/**
	 * Attribute names are matched with their draw: prefix included, so indices 0 to 8 line up with
	 * the switch cases in the constructor.
	 */
	private static final StringIndexMap names = new StringIndexMap
	(
		"draw:name",
		"draw:display-name",
		"draw:style",
		"draw:cx",
		"draw:cy",
		"draw:angle",
		"draw:border",
		"draw:start",
		"draw:end"
	);
	
	public DrawShapeStyle(final XmlReader reader)
	{
		// style starts at 0, so an element read without draw:style, or built with the no-arg
		// constructor, still has a code to format.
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
						DrawShapeStyle.this.name = value;
						return true;
					
					case 1: 
						DrawShapeStyle.this.displayName = value;
						return true;
					
					case 2: 
						DrawShapeStyle.this.style = GradientFillType.parse(value);
						return true;
					
					case 3: 
						DrawShapeStyle.this.cx = value;
						return true;
					
					case 4: 
						DrawShapeStyle.this.cy = value;
						return true;
					
					case 5: 
						DrawShapeStyle.this.angle = value;
						return true;
					
					case 6: 
						DrawShapeStyle.this.border = value;
						return true;
					
					case 7: 
						DrawShapeStyle.this.start = value;
						return true;
					
					case 8: 
						DrawShapeStyle.this.end = value;
						return true;
				}
				
				return false;
			}
		});
		
		parseEmpty(reader);
	}
	
	public DrawShapeStyle()
	{
		reset();
	}
	
	private void reset()
	{
		style = 0;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		// name and style are written every time; the other attributes are written only when they
		// are set.
		writer.setAttribute("draw:name", name);
		
		if (displayName != null)
		{
			writer.setAttribute("draw:display-name", displayName);
		}
		
		// The int code goes back to text through GradientFillType.format, the counterpart of the
		// parse call used when reading.
		writer.setAttribute("draw:style", GradientFillType.format(style));
		
		if (cx != null)
		{
			writer.setAttribute("draw:cx", cx);
		}
		
		if (cy != null)
		{
			writer.setAttribute("draw:cy", cy);
		}
		
		if (angle != null)
		{
			writer.setAttribute("draw:angle", angle);
		}
		
		if (border != null)
		{
			writer.setAttribute("draw:border", border);
		}
		
		if (start != null)
		{
			writer.setAttribute("draw:start", start);
		}
		
		if (end != null)
		{
			writer.setAttribute("draw:end", end);
		}
		
		writer.endElement();
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(final String value)
	{
		name = value;
	}
	
	public final void setDisplayName(final String value)
	{
		displayName = value;
	}
	
	public final void setStyle(final int value)
	{
		style = value;
	}
	
	public final String getStart()
	{
		return start;
	}
	
	public final void setStart(final String value)
	{
		start = value;
	}
	
	public final String getEnd()
	{
		return end;
	}
	
	public final void setEnd(final String value)
	{
		end = value;
	}
}
