/*
 * Reads an element that carries an optional boolean text:fixed attribute and collects its
 * character content into one string. The attribute is stored as a byte, with -1 meaning absent.
 * The constructor then walks the element's nodes, skipping child elements and concatenating the
 * accepted text values until it reaches the matching node of type 15. writeTo re-emits the
 * attribute when present, then the text, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EditingCyclesElement extends XmlElementBase {
	private byte fixed;
	private String text;

	public EditingCyclesElement(XmlReader reader) {
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (TEXT_NAMES.indexOf(name)) {
				case 0:
					fixed = parseBooleanByte(value);
					return true;
				default:
					return false;
				}
			}
		});
		// An empty element has no content nodes to collect, so the loop is not entered.
		if (reader.isEmptyElement())
			return;
		String name = reader.getLocalName();
		boolean next = false;
		while (true) {
			// after a skip the reader already stands on the next node
			if (!next || reader.isEof()) {
				if (!reader.read())
					break;
			}
			next = false;
			if (reader.getNodeType() == 15 && StringUtil.areEqual(reader.getLocalName(), name))
				break;
			if (reader.getNodeType() == 1) {
				// No child name has a case here, so every child element is skipped whole. next is
				// set so that the following iteration does not read past the node that skip left
				// the reader on.
				switch (TEXT_NAMES.indexOf(reader.getLocalName())) {
				default:
					reader.skip();
					next = true;
					continue;
				}
			}
			if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
				continue;
			text = StringUtil.concat(text, reader.getValue());
		}
	}

	public EditingCyclesElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		this.fixed = -1;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		if (fixed != -1)
			writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");

		if (text != null)
			writer.writeString(text);

		writer.writeEndElement();
	}

	private static final StringIndexMap TEXT_NAMES = new StringIndexMap(
		new String[] { "text:fixed" }
	);
}
