/*
 * Holds iteration settings: a byte type code, a backwards flag and an optional time condition that
 * is either a tmAbs or a tmPct child. The condition is stored in an ElementHolder together with
 * its tag name, and writeTo looks that name up again to pick the cast and the tag. The reader
 * constructor reads the attributes and then the children. Code that builds an instance without XML
 * sets the condition once through createTimeCondition.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IterateData extends XmlElementBase
{
	private byte type;
	private boolean backwards;
	private ElementHolder timeCondition;

	/**
	 * Default type code: initDefaults assigns it and writeTo leaves the type attribute out when
	 * the field still equals it.
	 */
	public final static byte defaultType = AlignmentCodes.parseCode("el");

	/**
	 * Shared by attribute and child parsing: 0 and 1 are attribute names, while 2 and 3 are child
	 * names and also the names stored in the holder.
	 */
	private final static StringIndexMap attributeKeys = new StringIndexMap("type", "backwards", "tmAbs", "tmPct");

	public IterateData(final XmlReader reader)
	{
		initDefaults();

		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeKeys.indexOf(name))
				{
					case 0:
						IterateData.this.type = AlignmentCodes.parseCode(value);

						return true;

					case 1:
						IterateData.this.backwards = ValueConverter.parseBoolean(value);

						return true;

					default:
						return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (attributeKeys.indexOf(reader.getLocalName()))
				{
					case 2:
						// A later tmAbs or tmPct child replaces any condition read before it.
						IterateData.this.timeCondition = new ElementHolder("tmAbs", new AbsoluteTime(reader));

						break;

					case 3:
						IterateData.this.timeCondition = new ElementHolder("tmPct", new SpacingPercent(reader));

						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public IterateData()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		type = defaultType;
		backwards = false;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		writer.addRelationship(prefix, tagName, null);

		if (type != defaultType)
			writer.setAttribute("type", AlignmentCodes.formatCode(type));

		// Only true is written, as "1".
		if (backwards)
			writer.setAttribute("backwards", backwards ? "1" : "0");

		if (timeCondition != null)
		{
			// The holder's name is "tmAbs" or "tmPct", giving 2 or 3, and each case casts to the
			// type this class stores under that name; children go out under the fixed prefix "p".
			switch (attributeKeys.indexOf(timeCondition.getName()))
			{
				case 2:
					((AbsoluteTime) timeCondition.getTarget()).writeTo("p", writer, timeCondition.getName());
					break;

				case 3:
					((SpacingPercent) timeCondition.getTarget()).writeTo("p", writer, timeCondition.getName());
					break;
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Throws InvalidStateException when a condition already exists, whether parsed or created
	 * earlier, or when the name is neither "tmAbs" nor "tmPct". For example,
	 * createTimeCondition("tmPct") returns a holder whose target is a new SpacingPercent for the
	 * caller to fill in.
	 */
	public final ElementHolder createTimeCondition(String name)
	{
		if (timeCondition != null)
			throw new InvalidStateException("IterateInterval already is initialized.");

		switch (attributeKeys.indexOf(name))
		{
			case 2:
				timeCondition = new ElementHolder("tmAbs", new AbsoluteTime());
				break;

			case 3:
				timeCondition = new ElementHolder("tmPct", new SpacingPercent());
				break;

			default:
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
		}

		return timeCondition;
	}

	public final byte getType()
	{
		return type;
	}

	public final void setType(byte value)
	{
		type = value;
	}

	public final boolean isBackwards()
	{
		return backwards;
	}

	public final void setBackwards(boolean value)
	{
		backwards = value;
	}

	public final ElementHolder getTimeCondition()
	{
		return timeCondition;
	}
}
