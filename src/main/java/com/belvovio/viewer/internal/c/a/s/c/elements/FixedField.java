/*
 * Reads an element with an optional text:fixed boolean attribute and gathers its text content into
 * formula. writeTo emits the attribute only when it was set, then writes the collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.base.shared.runtime.system.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedField extends XmlElementBase {
	/**
	 * -1 means the attribute was absent. Otherwise a value of 1 writes "true" and any other value
	 * writes "false".
	 */
	private byte fixed;

	private String formula;

	public FixedField(XmlReader reader)
	{
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0: //< text:fixed >
					{
						fixed = parseBooleanByte(value);
						return true;
					}
					default:
						return false;
				}
			}

		});

		// An empty element has no content or end tag, so parsing stops once the attributes are
		// read.
		if (reader.isEmptyElement())
			return;

		// Collect the text content up to this element's end tag; child elements are skipped
		String elementName = reader.getName();
		boolean readNext = false;
		// After skip the reader already sits on the next node. readNext makes the loop examine
		// that node instead of calling read and passing over it.
		while ((readNext && !reader.isEOF()) || reader.read()) {
			readNext = false;
			if (reader.getNodeType() == 1) {
				switch (attributeNames.indexOf(reader.getName())) {
					default:
						reader.skip();
						readNext = true;
						break;
				}
			} else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				// Values of node types 3, 13 and 14 are appended in document order, so text split
				// around skipped children joins into one string.
				formula = StringUtil.concat(formula, reader.getValue());
			} else if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), elementName)) {
				break;
			}
		}
	}

	public FixedField()
	{
		initDefaults();
	}

	private void initDefaults() {
		fixed = -1;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		writer.addRelationship(ns, name, null);

		if (fixed != -1)
			writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");

		if (formula != null) {
			writer.writeString(formula);
		}

		writer.endElement();
	}

	private final static StringIndexMap attributeNames = new StringIndexMap(
																					"text:fixed");
}
