/*
 * Holds one color-animation element: two enumerated attributes stored as byte codes and up to four
 * child elements. It is either read from an XmlReader or built empty and filled through the create
 * methods, then written back by writeTo. One StringIndexMap serves both parsing passes and is
 * indexed by position, so attribute names take indices 0 and 1 and child names take 2 to 5.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.model.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimateColor extends XmlElementBase
{
	/**
	 * Both byte codes use -1 as the unset marker set by initFields, and writeTo omits an attribute
	 * whose code is still -1.
	 */
	private byte colorSpace;
	private byte direction;
	private AnimationBehavior behavior;
	private ColorTransform by;
	private ColorChoice5 from;
	private ColorChoice5 to;

	@SuppressWarnings("ConstantConditions")
	private static final StringIndexMap attributeKeys = new StringIndexMap(
		"clrSpc",
		"dir",
		"cBhvr",
		"by",
		"from",
		"to"
	);

	@SuppressWarnings("SameParameterValue")
	public AnimateColor(XmlReader source)
	{
		initFields();

		parseAttributes(
			source,
			new AttributeHandler()
			{
				@Override
				public boolean handleAttribute(String localName, String value)
				{
					// Only indices 0 and 1 are attributes here; a child name or any unknown name
					// falls through and returns false to the base parser.
					switch (attributeKeys.indexOf(localName))
					{
						case 0:
							colorSpace = ColorModelCodec.parseModel(value);
							return true;
						case 1:
							direction = RotationEnum.parseRotation(value);
							return true;
					}
					return false;
				}
			}
		);

		parseChildren(
			source,
			new ChildHandler()
			{
				@Override
				public boolean handleChild(XmlReader reader)
				{
					// A second by, from or to child during parsing replaces the earlier one,
					// whereas the create methods refuse a second instance.
					switch (attributeKeys.indexOf(source.getLocalName()))
					{
						case 2:
							behavior = new AnimationBehavior(source);
							break;
						case 3:
							by = new ColorTransform(source);
							break;
						case 4:
							from = new ColorChoice5(source);
							break;
						case 5:
							to = new ColorChoice5(source);
							break;
						default:
							return false;
					}
					return true;
				}
			}
		);
	}

	public AnimateColor()
	{
		initFields();
		// writeTo writes cBhvr without a null check, so the empty element starts with a behavior
		// object.
		behavior = new AnimationBehavior();
	}

	private void initFields()
	{
		colorSpace = -1;
		direction = -1;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void writeTo(String prefix, TransitionalUriWriter w, String name)
	{
		w.addRelationship(prefix, name, null);

		// Example: after setColorSpace(2), the code 2 is formatted by ColorModelCodec and written
		// as clrSpc; the default -1 writes nothing.
		if (colorSpace != (byte) -1)
		{
			w.setAttribute("clrSpc", ColorModelCodec.formatModel(colorSpace));
		}
		if (direction != (byte) -1)
		{
			w.setAttribute("dir", RotationEnum.formatRotation(direction));
		}

		// Children are written in the fixed order cBhvr, by, from, to, whatever order they were
		// read in.
		behavior.writeTo("p", w, "cBhvr");

		if (by != null)
		{
			by.writeTo("p", w, "by");
		}
		if (from != null)
		{
			from.writeTo("p", w, "from");
		}
		if (to != null)
		{
			to.writeTo("p", w, "to");
		}

		w.writeEndElement();
	}

	/**
	 * Returns the new empty child for the caller to fill; calling it when a by child already
	 * exists, parsed or created, throws InvalidStateException.
	 */
	public final ColorTransform createBy()
	{
		if (by != null)
			throw new InvalidStateException("Only one <by> element can be added.");

		by = new ColorTransform();
		return by;
	}

	public final ColorChoice5 createFrom()
	{
		if (from != null)
			throw new InvalidStateException("Only one <from> element can be added.");

		from = new ColorChoice5();
		return from;
	}

	public final ColorChoice5 createTo()
	{
		if (to != null)
			throw new InvalidStateException("Only one <to> element can be added.");

		to = new ColorChoice5();
		return to;
	}

	public final byte getColorSpace()
	{
		return colorSpace;
	}

	/**
	 * Takes the raw code without validation; passing -1 drops the attribute from output.
	 */
	public final void setColorSpace(byte value)
	{
		colorSpace = value;
	}

	public final byte getDirection()
	{
		return direction;
	}

	public final void setDirection(byte value)
	{
		direction = value;
	}

	public final AnimationBehavior getBehavior()
	{
		return behavior;
	}

	public final ColorTransform getBy()
	{
		return by;
	}

	public final ColorChoice5 getFrom()
	{
		return from;
	}

	public final ColorChoice5 getTo()
	{
		return to;
	}
}
