/*
 * Reads one w:val attribute through LockTypeMapper into an int and writes it back the same way,
 * for an element with no children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement9
	extends XmlElementBase {
	private int value; // w:val

	/**
	 * The key is "w_Val" rather than the "w:val" written out; attribute names passed to the
	 * handler are matched against this key.
	 */
	private static final StringIndexMap childNames = new StringIndexMap("w_Val");

	public IntValueElement9(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						IntValueElement9.this.value = LockTypeMapper.parseLockType(value);
						return true;
					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public IntValueElement9() {
		resetDefaults();
	}

	private void resetDefaults() {
		value = 0;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		// Zero is the default set by resetDefaults, so a value that parses to 0 is written with no
		// w:val attribute.
		if (value != 0)
			writer.setAttribute("w:val", LockTypeMapper.formatLockType(value));
		writer.endElement();
	}
}
