/*
 * Reads the ax:name and ax:value attributes plus at most one control child, which is either a font
 * parsed as ChartAxisControl or a picture parsed as RelationIdRef, and writes them back. The child
 * is wrapped in an ElementHolder named after its element, and writeTo matches that name against
 * the same StringIndexMap to choose the cast. If both kinds appear, the later child replaces the
 * earlier one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControlProperties2 extends XmlElementBase
{
	private String axName;
	private String axValue;
	private ElementHolder control;
	private static final StringIndexMap NAMES  = new StringIndexMap("ax:name",
			"ax:value",
			"font",
			"picture");

	public FormControlProperties2(XmlReader reader) {

		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						axName = value;
						return true;
					case 1:
						axValue = value;
						return true;
					default:
						return false;
				}
			}

		});

		parseChildren(reader, new ChildHandler() {

            @Override
			public boolean handleChild(XmlReader child)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 2:
						control = new ElementHolder("font", new ChartAxisControl(reader));
						break;
					case 3:
						control = new ElementHolder("picture", new RelationIdRef(reader));
						break;
					default:
						return false;
				}
				return true;
			}

		});
	}

	public FormControlProperties2() {

	}
    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// Unlike ax:value, ax:name is passed to the writer without a null check.
		writer.setAttribute("ax:name", axName);
		if (axValue != null)
		{
			writer.setAttribute("ax:value", axValue);
		}
		if (control != null)
		{
			// The child is written under the ax prefix, whatever prefix this element was given. A
			// holder with any other name writes nothing.
			switch (NAMES.indexOf(control.getName()))
			{
				case 2:
					((ChartAxisControl) control.getTarget()).writeTo("ax", writer, control.getName());
					break;
				case 3:
					((RelationIdRef) control.getTarget()).writeTo("ax", writer, control.getName());
					break;
				default:
					break;
			}
		}

		writer.writeEndElement();
	}

	public final String getAxName()
	{
		return axName;
	}

	public final void setAxName(String value)
	{
		axName = value;
	}

	public final String getAxValue()
	{
		return axValue;
	}

	public final void setAxValue(String value)
	{
		axValue = value;
	}
}
