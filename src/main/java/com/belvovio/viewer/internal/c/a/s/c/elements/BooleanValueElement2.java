/*
 * Holds one boolean read from the val attribute of an element and writes it back as an empty
 * element whose val is 1 or 0. The reading constructor handles the attribute and then calls
 * parseEmpty. The no-argument constructor, or an element with no val attribute, leaves the value
 * false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BooleanValueElement2 extends XmlElementBase
{
	private boolean value;
	private static final StringIndexMap NAMES  = new StringIndexMap("val");

	public BooleanValueElement2(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String attrValue)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						value = ValueConverter.toBoolean(attrValue);
						return true;
					default:
						return false;
				}
			}

		});

		parseEmpty(reader);

	}

	public BooleanValueElement2() {

	}

    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		// The prefix parameter is ignored here, so the element is always written under p15 with
		// that fixed namespace URI.
		writer.addRelationship("p15", elementName, "http://schemas.microsoft.com/office/powerpoint/2012/main");
		writer.setAttribute("val", value ? "1" : "0");
		writer.writeEndElement();
	}

	public final boolean getValue()
	{
		return value;
	}
}
