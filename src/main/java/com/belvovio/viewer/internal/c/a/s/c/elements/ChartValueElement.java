/*
 * Reads and writes an element holding at most one of three children, extremeValue, number or
 * percent, kept in valueElement as a name paired with a target. Parsing picks the target's class
 * from the child's local name. Writing looks the stored name up again to cast the target back, and
 * writes it with the cx prefix between the opening addRelationship call and the end element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartValueElement
	extends XmlElementBase
{
	private ElementHolder valueElement;
	private static final StringIndexMap VALUE_KEYS = new StringIndexMap("extremeValue", "number", "percent");
	
	public ChartValueElement()
	{
	}
	
	public ChartValueElement(final XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (VALUE_KEYS.indexOf(reader.getLocalName()))
				{
					case 0:
						// A later matching child replaces an earlier one, so only the last of
						// these children is kept.
						valueElement = new ElementHolder("extremeValue", new EmptyElement(reader));
						break;
					case 1:
						valueElement = new ElementHolder("number", new NumericValue(reader));
						break;
					case 2:
						valueElement = new ElementHolder("percent", new NumericValue2(reader));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		if (valueElement != null)
		{
			// The name stored at parse time selects the cast; a name outside the three keys writes
			// nothing inside the element.
			switch (VALUE_KEYS.indexOf(valueElement.getName()))
			{
				case 0:
					((EmptyElement) valueElement.getTarget()).writeTo("cx", writer, valueElement.getName());
					break;
				case 1:
					((NumericValue) valueElement.getTarget()).writeTo("cx", writer, valueElement.getName());
					break;
				case 2:
					((NumericValue2) valueElement.getTarget()).writeTo("cx", writer, valueElement.getName());
					break;
				default:
					break;
			}
		}
		writer.writeEndElement();
	}
}
