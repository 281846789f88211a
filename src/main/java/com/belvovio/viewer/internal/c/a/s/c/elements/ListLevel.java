/*
 * Holds an unsigned level number and a nested time-node list. The reading constructor fills them
 * from an attribute and a child element, and writeTo emits the list under the "p" prefix after the
 * level. The no-argument constructor creates an empty list, so an element built that way has a
 * list to write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ListLevel extends XmlElementBase
{
	private static final StringIndexMap names = new StringIndexMap("lvl", "tnLst");
	private long level;
	private TimingContainer2 timeNodeList;

	public ListLevel(XmlReader reader)
	{
		init();
		ParseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (names.indexOf(name))
				{
					case 0:
						// Stored in a long so that the whole unsigned 32-bit range fits without
						// going negative.
						level = ParseUnsignedLong(value);
						return true;
					default:
						return false;
				}
			}
		});
		ParseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (names.indexOf(reader.getLocalName()))
				{
					case 1:
						timeNodeList = new TimingContainer2(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public ListLevel()
	{
		init();
		timeNodeList = new TimingContainer2();
	}

	private void init()
	{
		level = 0L;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		// Level is an unsigned 32-bit value
		if ((level & 0xffffffffL) != 0L)
		{
			writer.SetAttribute("lvl", ValueConverter.toUInt32String(level));
		}
		timeNodeList.writeTo("p", writer, "tnLst");
		writer.writeEndElement();
	}
}
