/*
 * Holds one value type code for the val attribute of an empty element, converted through
 * ValueTypeCodec, with the code of "none" as the default. There is no setter, so the value can
 * only come from reading.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OptionalValue extends XmlElementBase {
	
	// val
	// (Empty)
	private int value;
	
	/**
	 * Parsed from "none" once at class load; writeTo compares against it to decide whether to
	 * write val.
	 */
	public static final int NONE = ValueTypeCodec.parseValueType("none");
	
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("val");
	
	public OptionalValue(XmlReader reader) {
		resetValue();
		
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_KEYS.indexOf(name)) {
					case 0:
						OptionalValue.this.value = ValueTypeCodec.parseValueType(value);
						return true;

					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}
	
	public OptionalValue() {
		resetValue();
	}
	
	private void resetValue() {
		value = NONE;
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		// Like an absent attribute, val="none" parses to NONE and so is dropped on writing.
		if (value != NONE) {
			writer.setAttribute("val", ValueTypeCodec.formatValueType(value));
		}
		writer.writeEndElement();
	}
	
	public final int getValue() {
		return value;
	}
}
