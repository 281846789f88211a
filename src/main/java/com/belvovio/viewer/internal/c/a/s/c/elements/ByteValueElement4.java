/*
 * Holds one signed byte read from a "val" attribute and writes it back out as an element. Both
 * constructors start from zero; the reader constructor then overwrites the value when "val" is
 * present and consumes the element's body through parseEmpty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents an element that contains only a "val" attribute of a byte value.
/// </summary>
public class ByteValueElement4 extends XmlElementBase {
	private byte value;

	private final static StringIndexMap attrNames = new StringIndexMap("val");

	public ByteValueElement4(XmlReader reader) {
		// Sets the zero default before parsing, so an element without "val" reads as 0.
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					ByteValueElement4.this.value = ValueConverter.parseByte(value);
					return true;
				}

				return false;
			}
		});

		parseEmpty(reader);
	}

	public ByteValueElement4() {
		resetDefaults();
	}

	private void resetDefaults() {
		this.value = (byte) 0;
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		// Zero is the default, so it is left out: an element with val="0" and one with no val both
		// write back with no attribute.
		if (value != (byte) 0) {
			writer.setAttribute("val", ValueConverter.formatByte(this.value));
		}

		writer.writeEndElement();
	}

	public final byte getValue() {
		return value;
	}

	public final void setValue(byte b) {
		this.value = b;
	}
}
