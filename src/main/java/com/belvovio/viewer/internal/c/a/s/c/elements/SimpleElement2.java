/*
 * An element with no attributes or children: parsing hands the element to parseEmpty, and writing
 * emits only the named start and end.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SimpleElement2 extends XmlElementBase
{
	public SimpleElement2(XmlReader reader)
	{
		parseEmpty(reader);
	}

	public SimpleElement2()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		writer.writeEndElement();
	}
}
