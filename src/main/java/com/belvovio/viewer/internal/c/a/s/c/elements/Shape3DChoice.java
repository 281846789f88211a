/*
 * Holds one of two alternatives, either an sp3d child parsed as Shape3D or a flatTx child parsed
 * as OffsetElement, in a single ElementHolder tagged with the element name. When both appear, the
 * last one read wins. writeTo matches the tag against NAMES to pick the cast and writes the child
 * under the a prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Shape3DChoice extends XmlElementBase
{
	private ElementHolder holder;
	private static final StringIndexMap NAMES = new StringIndexMap("sp3d",
			"flatTx");
	public Shape3DChoice(XmlReader reader) {
		parseChildren(reader, new ChildHandler(){
            @Override
			public boolean handleChild(XmlReader child)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						holder = new ElementHolder("sp3d", new Shape3D(reader));
						break;
					case 1:
						holder = new ElementHolder("flatTx", new OffsetElement(reader));
						break;
					default:
						return false;
				}
				return true;
			}

		});
	}

	public Shape3DChoice() {

	}

    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// When no child was read, only an empty wrapper element is written.
		if (holder != null)
		{
			switch (NAMES.indexOf(holder.getName()))
			{
				case 0:
					((Shape3D) holder.getTarget()).writeTo("a", writer, holder.getName());
					break;
				case 1:
					((OffsetElement) holder.getTarget()).writeTo("a", writer, holder.getName());
					break;
				default:
					break;
			}
		}

		writer.writeEndElement();
	}
}
