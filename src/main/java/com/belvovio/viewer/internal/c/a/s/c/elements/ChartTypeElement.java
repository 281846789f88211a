/*
 * Holds a chart type as an int code and writes it back as an empty element. The code is parsed
 * from the val attribute and formatted back to it through ChartTypeValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartTypeElement extends XmlElementBase
{
	private int value;
	private static final StringIndexMap NAMES  = new StringIndexMap("val");

	public ChartTypeElement(XmlReader reader) {
		// Setting the default first means an element with no val attribute still holds the code
		// that ChartTypeValue gives for pie.
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String attrValue)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						value = ChartTypeValue.parse(attrValue);
						return true;
					default:
						return false;
				}
			}

		});

		parseEmpty(reader);
	}

	public ChartTypeElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		value = ChartTypeValue.parse("pie");
	}
    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		// Unlike elements that bind a fixed namespace, this one is written under the caller's
		// prefix with a null namespace URI.
		writer.addRelationship(prefix, elementName, null);
		writer.setAttribute("val", ChartTypeValue.format(value));
		writer.writeEndElement();
	}

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}
}
