/*
 * Holds one integer read from the val attribute of an empty element and writes it back as val.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValue2 extends XmlElementBase {
	
	// val
	// (Empty)
	private int value;
	
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("val");
	
	public IntValue2(XmlReader reader) {
		resetValue();
		
		// Only val is handled, and ValueConverter.parseInt turns its text into the int; any other
		// attribute returns false.
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_KEYS.indexOf(name)) {
					case 0:
						IntValue2.this.value = ValueConverter.parseInt(value);
						return true;

					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}
	
	public IntValue2() {
		resetValue();
	}
	
	private void resetValue() {
		// -1 is the value when val is absent or when the no-argument constructor is used. writeTo
		// writes val without checking it, so such an element is written back with val formatted
		// from -1.
		value = -1;
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		writer.setAttribute("val", ValueConverter.formatInt(value));
		writer.writeEndElement();
	}
	
	public final int getValue() {
		return value;
	}
	
	public final void setValue(int value) {
		this.value = value;
	}
}
