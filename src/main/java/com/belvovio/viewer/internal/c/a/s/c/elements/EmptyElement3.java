/*
 * Models an element with no content: the reader constructor consumes it as empty, and writing
 * emits only the opening relationship call and the matching end element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement3
	extends XmlElementBase
{
	public EmptyElement3()
	{
	}
	
	public EmptyElement3(final XmlReader reader)
	{
		this.parseEmpty(reader);
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		writer.writeEndElement();
	}
}
