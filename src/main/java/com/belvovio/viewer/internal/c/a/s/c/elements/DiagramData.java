/*
 * Holds the data model of a diagram: a point list, plus an optional connection list, background,
 * whole element and extension list, each read from the matching child by the reader constructor or
 * added once through a create method. writeTo emits the element under the dgm prefix and declares
 * any drawing, relationship, math, word-processing and 2010 drawing namespaces the writer cannot
 * already resolve. It then writes the children in a fixed order: ptLst, cxnLst, bg, whole, extLst.
 * The point list is written without a null check, while the other four are skipped when null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Container for the data model of a SmartArt diagram.
 * 
 */
public class DiagramData extends XmlElementBase
{

	/**
	 * The order of these names fixes the switch indices in the reader constructor, from 0 for
	 * ptLst through 4 for extLst.
	 */
	private static final StringIndexMap DIAGRAM_DATA_CHILD_NAMES =
		new StringIndexMap("ptLst", "cxnLst", "bg", "whole", "extLst");

	private DiagramPoints points;

	private DiagramConnections connections;

	private FillEffectProperties background;

	private ShapeLineStyle whole;

	private DrawingRecord extList;

	public DiagramData(final XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader element)
			{
				// Each known child replaces the field for its index, so a repeated child keeps
				// only its last occurrence; names outside the five return false as unhandled.
				switch (DIAGRAM_DATA_CHILD_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					points = new DiagramPoints(reader);
					break;

				case 1:
					connections = new DiagramConnections(reader);
					break;

				case 2:
					background = new FillEffectProperties(reader);
					break;

				case 3:
					whole = new ShapeLineStyle(reader);
					break;

				case 4:
					extList = new DrawingRecord(reader);
					break;

				default:
					return false;
				}

				return true;
			}
		});
	}

	/**
	 * Only the point list is created up front; the other children stay null until their create
	 * method is called.
	 */
	public DiagramData()
	{
		this.points = new DiagramPoints();
	}

	public final DiagramPoints getPoints()
	{
		return this.points;
	}

	public final DiagramConnections getConnections()
	{
		return this.connections;
	}

	public final FillEffectProperties getBackground()
	{
		return this.background;
	}

	public final ShapeLineStyle getWhole()
	{
		return this.whole;
	}

	public final DrawingContainer getExtList()
	{
		return this.extList;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		// The prefix argument is not used here: the element is always written with the dgm prefix
		// and the diagram namespace, and is closed by writeEndElement at the end.
		writer.addRelationship("dgm", name,
			"http://schemas.openxmlformats.org/drawingml/2006/diagram");
		// Each namespace is declared only when resolveUri returns null, so a declaration already
		// in scope from an enclosing element is not repeated on this one.
		if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
		{
			writer
				.writeRelationship(
					"xmlns",
					"a",
					null,
					"http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		if (writer
			.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer
				.writeRelationship(
					"xmlns",
					"r",
					null,
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
		{
			writer.writeRelationship("xmlns", "m", null,
				"http://schemas.openxmlformats.org/officeDocument/2006/math");
		}
		if (writer
			.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
		{
			writer
				.writeRelationship(
					"xmlns",
					"w",
					null,
					"http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		}
		if (writer
			.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
		{
			writer
				.writeRelationship(
					"xmlns",
					"wp",
					null,
					"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
		}
		if (writer
			.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null)
		{
			writer
				.writeRelationship("xmlns", "a14", null,
					"http://schemas.microsoft.com/office/drawing/2010/main");
		}
		this.points.writeTo("dgm", writer, "ptLst");
		if (this.connections != null)
		{
			this.connections.writeTo("dgm", writer, "cxnLst");
		}
		if (this.background != null)
		{
			this.background.writeTo("dgm", writer, "bg");
		}
		if (this.whole != null)
		{
			this.whole.writeTo("dgm", writer, "whole");
		}
		if (this.extList != null)
		{
			this.extList.writeTo("dgm", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Each create method allows one instance and throws InvalidStateException when the field is
	 * already set, whether by parsing or by an earlier create call.
	 */
	public final DiagramConnections createConnections()
	{
		if (this.connections != null)
			throw new InvalidStateException("Only one <cxnLst> element can be added.");
		this.connections = new DiagramConnections();
		return this.connections;
	}

	public final FillEffectProperties createBackground()
	{
		if (this.background != null)
			throw new InvalidStateException("Only one <bg> element can be added.");
		this.background = new FillEffectProperties();
		return this.background;
	}

	public final ShapeLineStyle createWhole()
	{
		if (this.whole != null)
			throw new InvalidStateException("Only one <whole> element can be added.");
		this.whole = new ShapeLineStyle();
		return this.whole;
	}

	public final DrawingContainer createExtList()
	{
		if (this.extList != null)
			throw new InvalidStateException("Only one <extLst> element can be added.");
		this.extList = new DrawingRecord();
		return this.extList;
	}

	public final void setExtList(DrawingContainer value)
	{

		this.extList = (DrawingRecord)value;
	}
}
