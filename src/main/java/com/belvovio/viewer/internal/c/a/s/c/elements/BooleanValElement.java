/*
 * Reads one boolean from the "val" attribute of an element with no children and writes it back as
 * "1" only when it is true. The reader constructor resets the field first, so a missing attribute
 * leaves it false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.bundled.docs.core.platform.system.xml.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BooleanValElement
	extends XmlElementBase {
	private boolean value;

	private static final StringIndexMap childNames = new StringIndexMap("val");

	public BooleanValElement(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						BooleanValElement.this.value = XmlConvert.parseBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public BooleanValElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		value = false;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		// False is the default that resetDefaults restores, so it is left out and the element is
		// written with no attribute; inside this branch the conditional always yields "1".
		if (value)
			writer.setAttribute("val", value ? "1" : "0");
		writer.endElement();
	}

	public final boolean isValue() {
		return value;
	}
}
