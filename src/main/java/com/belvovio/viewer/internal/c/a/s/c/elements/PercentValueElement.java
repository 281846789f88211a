/*
 * Holds one unsigned numeric val attribute on an otherwise empty element; it defaults to 100 and
 * is written only when it differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValueElement extends XmlElementBase {
	private long percentValue;

	private static final StringIndexMap childNames = new StringIndexMap("val");

	public PercentValueElement(XmlReader reader) {
		super();
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				// The name table here holds attribute names, and val is the only one claimed;
				// every other attribute returns false.
				switch (PercentValueElement.childNames.indexOf(name)) {
				case 0:
					PercentValueElement.this.percentValue = XmlElementBase.parseUnsignedLong(value);
					return true;
				default:
					return false;
				}
			}
		});
		this.parseEmpty(reader);
	}

	private void initDefaults() {
		// Both constructors start at 100, so a missing val attribute reads as 100.
		this.percentValue = 100L;
	}

	public PercentValueElement() {
		super();
		this.initDefaults();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		// Writing element attributes if they aren't default
		if ((this.percentValue & 0xFFFFFFFFL) != 100L) {
			writer.setAttribute("val", ValueConverter.formatLong(this.percentValue));
		}
		writer.endElement();
	}

	public final long getPercentValue() {
		return this.percentValue;
	}

	public final void setPercentValue(long value) {
		this.percentValue = value;
	}
}
