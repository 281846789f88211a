/*
 * Reads a frame whose only allowed child is graphicData, and throws InvalidStateException for any
 * other child element. Parsing walks the reader by hand until it reaches the node of type 15
 * carrying this element's own name. writeTo writes the single graphicData child under the "a"
 * prefix. It first passes the DrawingML namespace URI along when the writer does not already
 * resolve that URI to "a".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.lib.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class GraphicFrame2 extends ElementBase {

	private GraphicData graphicData;
	private static final StringIndexMap attributeNames = new StringIndexMap("graphicData");

	GraphicFrame2(XmlReader reader) {
		// Remembers this element's name so the loop can stop at the matching node of type 15.
		String elementToStop = reader.getName();
		// An empty element has no children, so graphicData stays null in this case.
		if (reader.isEmptyElement())
		{
			return;
		}
		boolean skipRead = false;
		// when a child stopped on a node named like this element, examine that node without reading further
		while (((skipRead && !reader.isEndElement()) || reader.hasNext()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementToStop)))
		{
			skipRead = false;
			// Nodes that are not of type 1, such as text or whitespace, are skipped.
			if (reader.getNodeType() != 1)
			{
				continue;
			}
			switch (attributeNames.indexOf(reader.getName()))
			{
				case 0:
					graphicData = new GraphicData(reader);
					// If GraphicData's own parsing left the reader on a node with this element's
					// name, the next pass looks at that node without advancing. This lets the loop
					// condition see it as the closing node.
					skipRead = StringUtil.equals(reader.getName(), elementToStop);
					break;
				default:
					throw new InvalidStateException(StringUtil.concat("Unknown element \"", reader.getName(), "\""));
			}
		}
	}

	/**
	 * Creates an empty GraphicData so that writeTo can dereference it.
	 */
	GraphicFrame2() {
		graphicData = new GraphicData();
	}

	@Override
	public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
		// Asks the writer which prefix is bound to the DrawingML URI. Only when that prefix is "a"
		// is no namespace passed with the element.
		String defaultPrefixString = writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main");
		if (!"a".equals(defaultPrefixString))
		{
			String defaultNamespace = "http://schemas.openxmlformats.org/drawingml/2006/main";
			writer.addRelationship(outerPrefix, outerName, defaultNamespace);
		}
		else
		{
			writer.addRelationship(outerPrefix, outerName, null);
		}
		graphicData.writeTo("a", writer, "graphicData");
		writer.endElement();
	}

	/**
	 * Returns null for a frame that was read from an empty element.
	 */
	public final GraphicData getGraphicData() {
		return graphicData;
	}
}
