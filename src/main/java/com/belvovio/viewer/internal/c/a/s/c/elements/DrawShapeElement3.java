/*
 * Reads a "draw:shape-id" and a "draw:color" attribute plus an optional "sound" child, and writes
 * them back as one element. A single name table serves both passes: indexes 0 and 1 are matched
 * against attribute names, and index 2 against child names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents an element with a shape id, a color and an optional sound child.
 */
public class DrawShapeElement3 extends XmlElementBase {
	private String shapeId;
	private String color;
	private MediaHyperlink sound;

	private final static StringIndexMap attrNames = new StringIndexMap("draw:shape-id", "draw:color", "sound");

	public DrawShapeElement3(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					DrawShapeElement3.this.shapeId = value;
					return true;

				case 1:
					DrawShapeElement3.this.color = value;
					return true;
				}

				return false;
			}
		});

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (attrNames.indexOf(reader.getLocalName())) {
				case 2:
					// A later "sound" child replaces an earlier one, so only the last one read is
					// kept.
					sound = new MediaHyperlink(reader);
					return true;
				}

				return false;
			}
		});
	}

	public DrawShapeElement3() {
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		// Both attributes are passed to the writer unconditionally; after the no-argument
		// constructor both fields are still null here.
		writer.setAttribute("draw:shape-id", this.shapeId);
		writer.setAttribute("draw:color", this.color);

		if (sound != null) {
			// The sound child is written with the "presentation" prefix, not the prefix this
			// element was given.
			sound.writeTo("presentation", writer, "sound");
		}

		writer.writeEndElement();
	}
}
