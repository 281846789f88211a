/*
 * Reads an element's two attributes into fields, consumes the element as empty, and writes it back
 * as an empty element. writeTo emits only the attributes that were set, each under its original
 * name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Annotation2 extends XmlElementBase
{
	private static final StringIndexMap names = new StringIndexMap("i", "annotation");
	private DefaultElement item;
	private int annotationValue;

	public Annotation2(XmlReader reader)
	{
		init();
		ParseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// Index 0 sets item to a new DefaultElement, which writeTo later emits through
				// toXmlString(). Names outside the table return false so that ParseAttributes
				// deals with them.
				switch (names.indexOf(name))
				{
					case 0:
						item = new DefaultElement();
						return true;
					case 1:
						annotationValue = BooleanLiteral.parseValue(value);
						return true;
					default:
						return false;
				}
			}
		});
		ParseEmpty(reader);
	}

	public Annotation2()
	{
		init();
	}

	private void init()
	{
		annotationValue = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		if (item != null)
		{
			writer.SetAttribute("i", item.toXmlString());
		}
		// Zero is the init default, so an absent attribute, or one that parses to zero, is left
		// out of the output.
		if (annotationValue != 0)
		{
			writer.SetAttribute("annotation", BooleanLiteral.toXmlValue(annotationValue));
		}
		writer.writeEndElement();
	}
}
