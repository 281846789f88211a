/*
 * Wraps one byte attribute, val, converted with ValueConverter on read and on write. 0 is the
 * default, so a val that parses to 0 is read but not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SeriesItem extends XmlElementBase {
	private byte value;

	public SeriesItem(XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String text) {
				switch (VALUE_NAMES.indexOf(name)) {
				case 0:
					value = ValueConverter.toByte(text);
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public SeriesItem() {
		initDefaults();
	}

	private void initDefaults() {
		this.value = 0;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		// For example, val="5" round-trips, while val="0" is dropped on output because it equals
		// the default.
		if (value != 0)
			writer.setAttribute("val", ValueConverter.byteToString(value));
		writer.writeEndElement();
	}

	public final byte getValue() {
		return value;
	}

	public final void setValue(byte value) {
		this.value = value;
	}

	private static final StringIndexMap VALUE_NAMES = new StringIndexMap(
		new String[] { "val" }
	);
}
