/*
 * Holds a preset geometry as an int code plus an optional avLst child. Parsing converts the prst
 * attribute with PresetGeometry.fromString, and writing converts it back with toName. The stored
 * value is therefore always a code, and it stays 0 when no prst attribute was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresetShape extends XmlElementBase {
	private int prst;
	private GroupContainer avLst;

	private static final StringIndexMap NAMES = new StringIndexMap("prst", "avLst");

	public PresetShape(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (NAMES.indexOf(name)) {
					case 0:
						prst = PresetGeometry.fromString(value);
						return true;
					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader current) {
				switch (NAMES.indexOf(reader.getLocalName())) {
					case 1:
						avLst = new GroupContainer(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public PresetShape() {
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// If resolveUri does not give "a" for the DrawingML main namespace, addRelationship
		// receives the namespace URI; when the prefix already resolves to "a", null is passed
		// instead.
		if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			writer.addRelationship(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
		} else {
			writer.addRelationship(prefix, name, null);
		}
		// prst is written every time, even when it was never set.
		writer.setAttribute("prst", PresetGeometry.toName(prst));
		if (avLst != null) {
			avLst.writeTo("a", writer, "avLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Creates an empty avLst only once; a second call throws InvalidStateException.
	 */
	public final GroupContainer newAvLst() {
		if (avLst != null) {
			throw new InvalidStateException("Only one <avLst> element can be added.");
		}

		avLst = new GroupContainer();
		return avLst;
	}

	public final int getPrst() {
		return prst;
	}

	public final void setPrst(int value) {
		prst = value;
	}

	public final GroupContainer getAvLst() {
		return avLst;
	}
}
