/*
 * Reads and writes one w:val attribute whose value DateTypes converts to and from an integer code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WValElement extends XmlElementBase {
	private int value;
	private static final StringIndexMap attributeNames = new StringIndexMap("w_Val");

	public WValElement(XmlReader reader) {
		resetFields();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				switch (WValElement.attributeNames.indexOf(name)) {
				case 0:
					WValElement.this.value = DateTypes.parseType(value);
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public WValElement() {
		resetFields();
	}

	private void resetFields() {
		// Code 0 also means unset, and writeTo leaves the attribute out for it.
		value = 0;
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		// An input whose value parses to 0 is therefore written back with no w:val at all; e.g. an
		// absent attribute stays absent.
		if (value != 0) {
			writer.setAttribute("w:val", DateTypes.formatType(value));
		}
		writer.writeEndElement();
	}
}
