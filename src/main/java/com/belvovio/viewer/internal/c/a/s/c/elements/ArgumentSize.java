/*
 * Holds one optional math value child named argSz, filled either from an XML reader or through the
 * setter, and writes it back out under the m prefix. The child is read only when present and
 * written only when non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Argument size properties.
 * 
 */
public class ArgumentSize extends XmlElementBase
{
	private MathValueElement argSize;

	public ArgumentSize(XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader element)
			{
				// Index 0 is the only entry in CHILD_NAMES, so any other child name falls to
				// default and is reported as unhandled by returning false.
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					argSize = new MathValueElement(reader);
					break;

				default:
					return false;
				}
				return true;
			}
		});
	}

	public ArgumentSize()
	{

	}

	public final void setArgSize(MathValueElement value)
	{

		this.argSize = value;
	}

	public final MathValueElement getArgSize()
	{
		return this.argSize;
	}

	private final static StringIndexMap CHILD_NAMES =
		new StringIndexMap("argSz");

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		if (this.argSize != null)
			this.argSize.writeTo("m", writer, "argSz");
		writer.writeEndElement();
	}
}
