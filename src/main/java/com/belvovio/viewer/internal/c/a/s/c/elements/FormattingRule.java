/*
 * Reads a formatting rule's type, size and dxfId attributes into fields that start from their
 * defaults, and writes them back as an element with no children. The type goes through
 * TableStyleParts by name in both directions. size and dxfId are written only when they differ
 * from their defaults, so a rule from the no-arg constructor writes just its type attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Formatting Rule.
 *
 */
public class FormattingRule extends XmlElementBase {

	private int type;
	private long size;
	private long dxfId;

	private static final StringIndexMap attributeKeys = new StringIndexMap("type", "size", "dxfId");

	/**
	 * Initializes a new instance of the FormattingRule class.
	 *
	 * @param reader
	 *            XmlReader.
	 */
	public FormattingRule(XmlReader reader) {
		initDefaults();

		parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String key, String value) {
				switch (attributeKeys.indexOf(key)) {
				case 0:
					type = TableStyleParts.fromName(value);
					return true;

				case 1:
					size = parseUnsignedLong(value);
					return true;

				case 2:
					dxfId = parseUnsignedLong(value);
					return true;

				default:
					return false;
				}
			}
		});
		// parseEmpty is used in place of parseChildren, so no child content is taken into this
		// object.
		parseEmpty(reader);
	}

	/**
	 * Initializes a new instance of the FormattingRule class.
	 */
	public FormattingRule() {
		initDefaults();
	}

	private void initDefaults() {
		this.type = 0;
		this.size = 1;
		// writeTo compares against these values to decide which attributes to omit, so changing a
		// default also changes what gets written.
		this.dxfId = 4294967295L;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		writer.setAttribute("type", TableStyleParts.toName(this.type));
		// Only the low 32 bits are compared, so a size of 1 is omitted and a size of 2 is written.
		if ((this.size & 0xffffffffL) != 1L) {
			writer.setAttribute("size", ValueConverter.formatUnsigned(this.size));
		}
		if ((this.dxfId & 0xffffffffL) != 4294967295L) {
			writer.setAttribute("dxfId", ValueConverter.formatUnsigned(this.dxfId));
		}
		writer.writeEndElement();
	}

}
