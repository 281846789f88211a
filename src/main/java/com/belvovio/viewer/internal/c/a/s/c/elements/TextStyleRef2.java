/*
 * Holds a text:style-name and a text:bibliography-data-field attribute for an element with no
 * content, mapping the field through BibliographyFieldCodes in both directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class TextStyleRef2 extends XmlElementBase
{
	private String styleName;
	private int dataField;
	
	private static final StringIndexMap names = new StringIndexMap
	(
		"text:style-name",
		"text:bibliography-data-field"
	);
	
	public TextStyleRef2(final XmlReader reader)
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
						TextStyleRef2.this.styleName = value;
						return true;
					
					case 1: 
						TextStyleRef2.this.dataField = BibliographyFieldCodes.codeOf(value);
						return true;
				}
				
				return false;
			}
		});
		
		parseEmpty(reader);
	}
	
	public TextStyleRef2()
	{
		reset();
	}
	
	private void reset()
	{
		// dataField falls back to code 0 when the attribute is missing or when the no-arg
		// constructor is used.
		dataField = 0;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		if (styleName != null)
		{
			writer.setAttribute("text:style-name", styleName);
		}
		
		// The data field is always written, even when it was never read, so code 0 is formatted by
		// nameOf; the style name is written only when it is set.
		writer.setAttribute("text:bibliography-data-field", BibliographyFieldCodes.nameOf(dataField));
		
		writer.endElement();
	}
}
