/*
 * Models an element with no children that pairs a draw:shape-id with a presentation:speed. speed
 * is parsed through TransitionSpeed, defaults to the value for "medium", and is written only when
 * it differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeTransition extends XmlElementBase
{
	private String shapeId;
	private int speed;

	public static final int defaultSpeed = TransitionSpeed.parse("medium");

	private static final StringIndexMap attributeNames = new StringIndexMap(
		"draw:shape-id",
		"presentation:speed");

	public ShapeTransition(XmlReader reader)
	{
		// The default is set before the attributes are read so that an absent speed keeps it.
		initDefaults();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						shapeId = value;
						return true;
					case 1:
						speed = TransitionSpeed.parse(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseEmpty(reader);
	}

	public ShapeTransition()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		speed = defaultSpeed;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		// shape-id is set on every write, with no null check. Example: speed="medium" parses to
		// defaultSpeed and is dropped on output.
		writer.setAttribute("draw:shape-id", shapeId);
		if (speed != defaultSpeed)
			writer.setAttribute("presentation:speed", TransitionSpeed.format(speed));

		writer.writeEndElement();
	}
}
