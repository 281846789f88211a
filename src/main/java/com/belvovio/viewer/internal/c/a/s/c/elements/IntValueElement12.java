/*
 * Stores the "val" attribute as the position of its name in IntValueNames and turns that position
 * back into the name on write. The int field is what getValue and setValue see, so callers work
 * with indexes rather than names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element of type Int with a single value in an attribute value.
 */
public class IntValueElement12 extends XmlElementBase {
	private int value;

	private final static StringIndexMap attrNames = new StringIndexMap("val");

	public IntValueElement12(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					// The value is whatever index IntValueNames gives for the name; with no "val"
					// attribute the field keeps Java's default of 0.
					IntValueElement12.this.value = IntValueNames.indexOf(value);
					return true;
				}

				return false;
			}
		});

		parseEmpty(reader);
	}

	public IntValueElement12() {
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		writer.setAttribute("val", IntValueNames.nameAt(this.value));

		writer.writeEndElement();
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

}
