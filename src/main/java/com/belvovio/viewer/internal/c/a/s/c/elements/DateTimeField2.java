/*
 * Holds a date or time field: three optional attributes plus the text gathered from the element's
 * body, and writes them back in the same shape. The constructor parses the attributes first, then
 * walks the body by hand until it reaches the closing node with the same local name. writeTo emits
 * only the attributes that were set, followed by the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DateTimeField2 extends XmlElementBase {
	/**
	 * Three-state flag: -1 means the attribute was absent, 1 writes "true" and any other value
	 * writes "false".
	 */
	private byte fixed;
	private String dataStyleName;
	private String timeValue;
	private String text;

	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("text:fixed", "style:data-style-name",
			"text:time-value");

	public DateTimeField2(final XmlReader reader) {
		initDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTR_NAMES.indexOf(name)) {
					case 0: {
						fixed = parseBooleanByte(value);
						return true;
					}
					case 1: {
						dataStyleName = value;
						return true;
					}
					case 2: {
						timeValue = value;
						return true;
					}
					default:
						return false;
				}
			}
		});
		if (reader.isEmptyElement())
			return;
		String elementName = reader.getLocalName();
		boolean skipped = false;
		// after a skipped child the reader already stands on the next node; stop at the closing tag (type 15) of this element
		while ((skipped && !reader.isEof() || reader.advance())
				&& (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), elementName))) {
			skipped = false;
			// The switch has only a default branch, so every node of type 1 is skipped whole, and
			// the skipped flag stops the next pass from advancing again.
			if (reader.getNodeType() == 1)
				switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
					default: {
						reader.skipValue();
						skipped = true;
						continue;
					}
				}
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
				// Pieces from several nodes are joined in order into one text value.
				text = StringUtil.append(text, reader.readText());
			}
		}
	}

	public DateTimeField2() {
		initDefaults();
	}

	private void initDefaults() {
		fixed = -1;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship(ns, name, null);
		if (fixed != -1)
			w.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
		if (dataStyleName != null)
			w.setAttribute("style:data-style-name", dataStyleName);
		if (timeValue != null)
			w.setAttribute("text:time-value", timeValue);
		if (text != null)
			w.writeString(text);
		w.endElement();
	}
}
