/*
 * Parses an element with an optional "text:fixed" flag and collects its character content, then
 * writes both back. The reader constructor reads the attributes and returns at once for an empty
 * element. Otherwise it walks the nodes up to the matching end tag, skipping every child element
 * and joining the text and whitespace nodes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedTextElement5
	extends XmlElementBase {
	/**
	 * Three states: -1 means the attribute is absent, 1 is written as "true", and any other value
	 * is written as "false".
	 */
	private byte fixed;
	private String text;

	private static final StringIndexMap childNames = new StringIndexMap("text:fixed");

	public FixedTextElement5(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						fixed = XmlElementBase.parseBooleanByte(value);
						return true;
					default:
						return false;
				}
			}
		});
		if (reader.isEmpty())
			return;

		String elementName = reader.getName();
		boolean read = false;

		// node types: 15 end element, 1 element, 3 text, 13 whitespace, 14 significant whitespace
		while (((read && !reader.isFinished()) || reader.next()) && ((reader.getNodeType() != 15)
			|| !StringUtil.equals(reader.getName(), elementName))) {
			read = false;

			if (reader.getNodeType() == 1) {
				int key = childNames.indexOf(reader.getName());
				switch (key) {
					default:
						// skipElement has already moved the reader, so read is set and the loop
						// condition tests the current node instead of calling next() and passing
						// over it.
						reader.skipElement();
						read = true;
						continue;
				}
			}

			// Text, whitespace and significant whitespace nodes are appended in order, so content
			// split across several nodes ends up as one string.
			if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13)
				|| (reader.getNodeType() == 14))
				text = StringUtil.concat(text, reader.getText());
		}
	}

	public FixedTextElement5() {
		resetDefaults();
	}

	private void resetDefaults() {
		fixed = (byte) -1;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		if (fixed != (byte) -1)
			writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
		if (text != null)
			writer.writeText(text);
		writer.endElement();
	}
}
