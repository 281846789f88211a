/*
 * Carries an optional number:style, stored as an int through SizeModeMap2, and an optional
 * number:calendar string. The style defaults to the value parsed from "short" and is written only
 * when it differs from that value. Before writing a calendar, writeTo checks whether the writer
 * resolves the datastyle namespace URI and declares it if not.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatElement extends XmlElementBase {
	private int style;
	private String calendar;

	public NumberFormatElement(XmlReader reader) {
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					style = SizeModeMap2.parse(value);
					return true;
				case 1:
					calendar = value;
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public NumberFormatElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		this.style = DEFAULT_STYLE;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		if (style != DEFAULT_STYLE)
			writer.setAttribute("number:style", SizeModeMap2.format(style));
		if (calendar != null) {
			// When resolveUri returns null for this URI, an xmlns declaration with prefix odfnum
			// is written before the attribute.
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
				writer.writeRelationship("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
			writer.setAttribute("number:calendar", calendar);
		}
		writer.writeEndElement();
	}

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		new String[] { "number:style", "number:calendar" }
	);

	/**
	 * Computed once at class load from "short"; both the default and the check in writeTo use it.
	 */
	public static final int DEFAULT_STYLE = SizeModeMap2.parse("short");
}
