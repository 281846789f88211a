/*
 * Holds a rotation angle and a three-state scaled flag read from attributes, with no child
 * content, and writes them back as the ang and scaled attributes. Unset values are marked with
 * sentinels, NaN for the angle and -1 for the flag, so writeTo can omit them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Rotation angle with an optional scaled flag.
 * 
 */
public class RotationAngle extends XmlElementBase
{
	private float angle;

	private byte scaled;

	public RotationAngle(final XmlReader reader)
	{
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (CHILD_NAMES.indexOf(name))
				{

				case 0:
					// The stored angle is the attribute divided by 60000, so ang="5400000" becomes
					// 90.0.
					angle = ValueConverter.parseInt(value) / 60000f;
					return true;

				case 1:
					scaled = parseBooleanByte(value);
					return true;

				default:
					return false;
				}
			}
		});
		this.parseEmpty(reader);
	}

	public RotationAngle()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// NaN and -1 mean absent; writeTo tests for exactly these values before writing either
		// attribute.
		this.angle = Float.NaN;
		this.scaled = -1;
	}

	private static final StringIndexMap CHILD_NAMES =
		new StringIndexMap("ang", "scaled");

	public final float getAngle()
	{
		return this.angle;
	}

	public final void setAngle(float value)
	{

		this.angle = value;
	}

	public final byte getScaled()
	{
		return this.scaled;
	}

	public final void setScaled(byte value)
	{

		this.scaled = value;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		if (!FloatUtil.isNaN(this.angle))
		{
			// Reverses the read scaling: 90.0 times 60000 gives 5400000, rounded half to even
			// before conversion to int.
			writer.setAttribute("ang", ValueConverter.formatInt(TypeUtil.toInt(
				MathUtils.roundHalfEven(this.angle * 60000.0F), 14)));
		}
		if (this.scaled != -1)
		{
			// Any non-sentinel value other than 1 is written as 0.
			writer.setAttribute("scaled", this.scaled == 1 ? "1" : "0");
		}
		writer.writeEndElement();
	}
}
