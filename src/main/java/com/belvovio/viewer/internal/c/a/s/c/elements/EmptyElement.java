package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with no attributes or children. Reading consumes it, and writing emits an empty element.
 */
/// <summary>
/// Represents an element with no attributes and no content.
/// </summary>
public class EmptyElement extends XmlElementBase
{
	public EmptyElement(final XmlReader reader)
	{
		// Nothing is stored, so writeTo always emits the bare element, whatever the input held.
		parseEmpty(reader);	
	}
	
	public EmptyElement()
	{
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		writer.endElement();
	}
}
