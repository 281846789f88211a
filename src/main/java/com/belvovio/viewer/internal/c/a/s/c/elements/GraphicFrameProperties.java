/*
 * Holds optional frame locks and an optional extension list. They are read from graphicFrameLocks
 * and extLst children and written back in that order under the a prefix. A later duplicate child
 * replaces the earlier one while parsing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GraphicFrameProperties extends XmlElementBase
{
	private ShapeLocksElement locks;
	private ExtensionList6 extensions;
	private static final StringIndexMap NAMES = new StringIndexMap("graphicFrameLocks",
			"extLst");
	public GraphicFrameProperties(XmlReader reader) {

		parseChildren(reader, new ChildHandler() {

            @Override
			public boolean handleChild(XmlReader child)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						locks = new ShapeLocksElement(reader);
						break;
					case 1:
						extensions = new ExtensionList6(reader);
						break;
					default:
						return false;
				}
				return true;
			}

		});
	}

	public GraphicFrameProperties() {

	}
    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// Each child is written only when present, so an empty instance writes just the wrapper
		// element.
		if (locks != null)
		{
			locks.writeTo("a", writer, "graphicFrameLocks");
		}
		if (extensions != null)
		{
			extensions.writeTo("a", writer, "extLst");
		}

		writer.writeEndElement();
	}

	public final ShapeLocksElement createLocks()
	{
		// Locks can be created only once per instance. A second call, or a call after parsing has
		// read graphicFrameLocks, throws InvalidStateException.
		if (locks != null)
		{
			throw new InvalidStateException("Only one <graphicFrameLocks> element can be added.");
		}
		locks = new ShapeLocksElement();
		return locks;
	}

	public final void setExtensions(DrawingContainer value)
	{
		// The value must be an ExtensionList6 or null, because any other DrawingContainer fails
		// this cast with ClassCastException.
		extensions = (ExtensionList6) value;
	}

	public final ShapeLocksElement getLocks()
	{
		return locks;
	}

	public final DrawingContainer getExtensions()
	{
		return extensions;
	}
}
