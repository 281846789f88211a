/*
 * Holds a period type code, a value and a maximum read from attributes of an empty element, and
 * writes them back. NaN marks an unread value or maximum, and writeTo drops it; the type is always
 * written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueBounds extends XmlElementBase {
	
	// type
	// val
	// maxVal
	// (Empty)
	private int type;
	private double value;
	private double maxVal;
	
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
		"type",
		"val",
		"maxVal"
	);
	
	public ValueBounds(XmlReader reader) {
		resetDefaults();
		
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_KEYS.indexOf(name)) {
					case 0:
						// type is converted through TimePeriodMapper, while val and maxVal go
						// through XmlElementBase.parseDouble.
						type = TimePeriodMapper.parseTimePeriod(value);
						return true;

					case 1:
						ValueBounds.this.value = XmlElementBase.parseDouble(value);
						return true;

					case 2:
						maxVal = XmlElementBase.parseDouble(value);
						return true;

					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}
	
	public ValueBounds() {
		resetDefaults();
	}
	
	private void resetDefaults() {
		// 0 is the type code written when no type attribute was read.
		type = 0;
		value = Double.NaN;
		maxVal = Double.NaN;
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		writer.setAttribute("type", TimePeriodMapper.formatTimePeriod(type));
		
		// For example, reading val="5" without maxVal writes type and val but no maxVal. A parsed
		// NaN is dropped just like an unread value.
		if (!DoubleHelper.isNaN(value)) {
			writer.setAttribute("val", ValueConverter.formatDouble(value));
		}
		
		if (!DoubleHelper.isNaN(maxVal)) {
			writer.setAttribute("maxVal", ValueConverter.formatDouble(maxVal));
		}
		writer.writeEndElement();
	}
}
