/*
 * Reads and writes an element that carries number:language and number:country attributes plus text
 * content. The reading constructor takes the attributes and then, unless the element is empty,
 * appends text up to its own end tag while skipping nested elements. writeTo emits the attributes
 * that are set and then the text, declaring the text namespace when the writer cannot resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LanguageSetting extends XmlElementBase {
	private String language;
	private String country;
	private String text;

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("number:language", "number:country");

	public LanguageSetting(XmlReader reader) {

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						language = value;
						return true;
					case 1:
						country = value;
						return true;
					default:
						return false;
				}
			}
		});
		// An empty element has no end tag to look for, so reading stops after the attributes.
		if (reader.isEmptyElement()) {
			return;
		}

		// The start tag's name is kept so that the loop stops only at an end node with this same
		// name.
		String name = reader.getName();
		// toContinue is set after skip(); while it is true, the loop condition tests isEof()
		// instead of calling read(), so the node skip() left the reader on is examined rather than
		// passed over.
		boolean toContinue = false;

		// Collects the text content up to the matching end tag, skipping child elements.
		while ((toContinue && !reader.isEof()) || reader.read()) {
			if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), name)) {
				break;
			}

			toContinue = false;
			if (reader.getNodeType() == 1) {
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
					default:
						reader.skip();
						toContinue = true;
						continue;
				}
			}

			if ((reader.getNodeType() != 3) && (reader.getNodeType() != 13) && (reader.getNodeType() != 14)) {
				continue;
			}

			// Each qualifying node is appended, so text split across several nodes comes back as
			// one string.
			text = StringUtil.concat(text, reader.getValue());
		}
	}

	public LanguageSetting() {
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		if (language != null) {
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.setAttribute("number:language", language);
		}
		if (country != null) {
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.setAttribute("number:country", country);
		}

		if (text != null) {
			writer.writeString(text);
		}

		writer.writeEndElement();
	}

}
