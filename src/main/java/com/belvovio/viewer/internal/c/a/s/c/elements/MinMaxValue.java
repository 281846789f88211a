/*
 * Holds one integer code for the val attribute of an empty element, converted to and from text by
 * FontFormatException2, with the code of "minMax" as the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MinMaxValue extends XmlElementBase {
	
	// val
	// (Empty)
	private int value;
	
	/**
	 * Computed once, when the class loads, by parsing the text "minMax".
	 */
	public static final int DEFAULT_VALUE = FontFormatException2.parseValue("minMax");
	
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("val");
	
	public MinMaxValue(XmlReader reader) {
		resetValue();
		
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_KEYS.indexOf(name)) {
					case 0:
						MinMaxValue.this.value = FontFormatException2.parseValue(value);
						return true;

					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}
	
	public MinMaxValue() {
		resetValue();
	}
	
	private void resetValue() {
		value = DEFAULT_VALUE;
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		// val is written only when it differs from the default, so an element read with
		// val="minMax" or with no val at all is written back without the attribute.
		if (value != DEFAULT_VALUE) {
			writer.setAttribute("val", FontFormatException2.formatValue(value));
		}
		writer.writeEndElement();
	}
	
	public final int getValue() {
		return value;
	}
	
	public final void setValue(int value) {
		this.value = value;
	}
}
