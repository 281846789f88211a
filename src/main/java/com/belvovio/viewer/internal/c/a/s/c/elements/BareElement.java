/*
 * Models an element with no attributes or children: the reader constructor passes the reader to
 * parseEmpty, and writeTo writes nothing between addRelationship and endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BareElement extends XmlElementBase
{

	public BareElement(XmlReader reader)
	{
		this.parseEmpty(reader);
	}

	public BareElement()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		writer.endElement();
	}
}
