/*
 * An XML element that carries nothing of its own: the reader constructor only consumes the
 * element, and writeTo emits a start tag under the given prefix and name followed straight by its
 * end.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DefaultElement3 extends XmlElementBase
{
	public DefaultElement3(final XmlReader reader)
	{
		this.parseEmpty(reader);
	}

	public DefaultElement3()
	{
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		writer.writeEndElement();
	}
}
