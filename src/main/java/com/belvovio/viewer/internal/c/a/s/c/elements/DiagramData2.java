/*
 * Reads and writes a diagram data element with up to five children: point list, connection list,
 * background, whole-diagram style and extension list. The reading constructor sends each child to
 * parseChildren's handler, which matches it against attributeNames and builds the matching field.
 * writeTo always writes the children in the same fixed order under the "dgm" prefix, so their
 * order in the input is not kept. The point list is written unconditionally, while the other four
 * children are skipped when null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Diagram Data.
 */
public class DiagramData2 extends ElementBase {

	/**
	 * Point List.
	 */
	private DiagramPoints pointList;
	/**
	 * Connection List.
	 */
	private DiagramConnections connectionList;
	/**
	 * Background for entire diagram.
	 */
	private FillEffectProperties background;
	/**
	 * The whole element of the diagram.
	 */
	private ShapeLineStyle wholeDiagram;
	/**
	 * Extension List.
	 */
	private DrawingRecord extensionList;

	public DiagramData2(XmlReader reader) {
		parseChildren(reader, new ElementBase.ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// The cases 0 to 4 follow the order of the names in attributeNames, and matching
				// uses the full name from getName. For example, "bg" is index 2 and fills
				// background.
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 0:
						pointList = new DiagramPoints(reader);
						return true;

					case 1:
						connectionList = new DiagramConnections(reader);
						return true;

					case 2:
						background = new FillEffectProperties(reader);
						return true;

					case 3:
						wholeDiagram = new ShapeLineStyle(reader);
						return true;

					case 4:
						extensionList = new DrawingRecord(reader);
						return true;

					default:
						// Returning false hands a child this element does not know back to
						// parseChildren.
						return false;
				}
			}
		});
	}

	/**
	 * Builds an empty point list because writeTo dereferences pointList without a null check.
	 */
	public DiagramData2() {
		pointList = new DiagramPoints();
	}

	@Override
	public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
		// Paired with the endElement call at the end. Every child written in between is nested
		// inside this element.
		writer.addRelationship(outerPrefix, outerName, null);
		pointList.writeTo("dgm", writer, "ptLst");
		if (connectionList != null)
		{
			connectionList.writeTo("dgm", writer, "cxnLst");
		}
		if (background != null)
		{
			background.writeTo("dgm", writer, "bg");
		}
		if (wholeDiagram != null)
		{
			wholeDiagram.writeTo("dgm", writer, "whole");
		}
		if (extensionList != null)
		{
			extensionList.writeTo("dgm", writer, "extLst");
		}
		writer.endElement();
	}

	private static final StringIndexMap attributeNames = new StringIndexMap("ptLst", "cxnLst", "bg", "whole", "extLst");
}
