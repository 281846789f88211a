package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 Represents an empty element without attributes.
*/
public class EmptyElement18 extends XmlElementBase
{

	/** 
	 Creates new element and parses all XML data from
	 provided XML reader.
	 
	 @param reader XML reader instance.
	*/
	public EmptyElement18(XmlReader reader)
	{
		this.parseEmpty(reader);
	}

	/** 
	 Create new empty element instance.
	*/
	public EmptyElement18()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// Nothing is stored, so only the bare element is written back.
		writer.addRelationship(prefix, localName, null);
		writer.endElement();
	}
}
