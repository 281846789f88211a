/*
 * Holds one boolean read from the val attribute of an element with no content. writeTo writes it
 * back as "1" or "0" under a fixed prefix and namespace, and ignores the ns argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShowValue extends XmlElementBase {
	/**
	 * False unless the input sets val; the no-argument constructor leaves it false.
	 */
	private boolean value;

	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("val");

	public ShowValue(final XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTR_NAMES.indexOf(name)) {
					case 0: {
						ShowValue.this.value = ValueConverter.parseBoolean(value);
						return true;
					}
					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public ShowValue() {

	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship("p1710", name, "http://schemas.microsoft.com/office/powerpoint/2017/10/main");
		// val is always written, so a missing input attribute comes back as "0".
		w.setAttribute("val", value ? "1" : "0");
		w.endElement();
	}

	public final boolean isValue() {
		return value;
	}
}
