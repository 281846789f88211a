/*
 * Holds one line sketch style as an ElementHolder, chosen from four fixed names, each backed by an
 * EmptyElement12. It is filled either by reading children or once through initLineSketch. writeTo
 * writes the held child, if any, inside the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LineSketchElement extends XmlElementBase {
	
	// (Bare)
	// lineSketchNone
	// lineSketchCurved
	// lineSketchFreehand
	// lineSketchScribble
	private ElementHolder lineSketch;
	
	private static final StringIndexMap LINE_SKETCH_KEYS = new StringIndexMap(
		"lineSketchNone",
		"lineSketchCurved",
		"lineSketchFreehand",
		"lineSketchScribble"
	);
	
	public LineSketchElement(XmlReader reader) {
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Each recognized child replaces lineSketch, so when several style children
				// appear, the last one read is kept. An unknown name returns false and leaves the
				// field unchanged.
				switch (LINE_SKETCH_KEYS.indexOf(reader.getLocalName())) {
					case 0:
						lineSketch = new ElementHolder("lineSketchNone", new EmptyElement12(reader));
						break;

					case 1:
						lineSketch = new ElementHolder("lineSketchCurved", new EmptyElement12(reader));
						break;

					case 2:
						lineSketch = new ElementHolder("lineSketchFreehand", new EmptyElement12(reader));
						break;

					case 3:
						lineSketch = new ElementHolder("lineSketchScribble", new EmptyElement12(reader));
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Leaves lineSketch null, so writeTo writes only the bare element until initLineSketch is
	 * called.
	 */
	public LineSketchElement() {
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		// With no style set, nothing is written between addRelationship and writeEndElement.
		if (lineSketch != null) {
			// Each style's child gets "ask" as its first argument and its stored name as its
			// third; a name outside the table writes no child.
			switch (LINE_SKETCH_KEYS.indexOf(lineSketch.getName())) {
				case 0:
					((EmptyElement12) lineSketch.getTarget()).writeTo("ask", writer, lineSketch.getName());
					break;

				case 1:
					((EmptyElement12) lineSketch.getTarget()).writeTo("ask", writer, lineSketch.getName());
					break;

				case 2:
					((EmptyElement12) lineSketch.getTarget()).writeTo("ask", writer, lineSketch.getName());
					break;

				case 3:
					((EmptyElement12) lineSketch.getTarget()).writeTo("ask", writer, lineSketch.getName());
					break;

				default:
					break;
			}
		}
		writer.writeEndElement();
	}
	
	/**
	 * Sets the style once from a name; for example, "lineSketchCurved" maps to index 1 and stores
	 * a new EmptyElement12 under that name. A second call throws InvalidStateException even with
	 * the same name. A name outside the four also throws and leaves the field unset.
	 */
	public final ElementHolder initLineSketch(String name) {
		if (lineSketch != null) {
			throw new InvalidStateException("LineSketchType already is initialized.");
		}
		
		switch (LINE_SKETCH_KEYS.indexOf(name)) {
			case 0:
				lineSketch = new ElementHolder("lineSketchNone", new EmptyElement12());
				break;

			case 1:
				lineSketch = new ElementHolder("lineSketchCurved", new EmptyElement12());
				break;

			case 2:
				lineSketch = new ElementHolder("lineSketchFreehand", new EmptyElement12());
				break;

			case 3:
				lineSketch = new ElementHolder("lineSketchScribble", new EmptyElement12());
				break;

			default:
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
		}
		return lineSketch;
	}
	
	public final ElementHolder getLineSketch() {
		return lineSketch;
	}
}
