/*
 * Holds a 2D transform, namely x and y offsets, x and y scales, a flip mode and an alignment, read
 * from the tx, ty, sx, sy, flip and algn attributes and written back the same way. Every field
 * starts at a sentinel, NaN for the numbers and -1 for flip and align, and writeTo skips any
 * attribute whose field still holds its sentinel. Offsets are stored divided by 12700 and scales
 * as plain numbers, so reading and writing apply inverse conversions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Transform.
 * 
 */
public class TransformElement extends XmlElementBase
{
	private double offsetX;

	private double offsetY;

	private float scaleX;

	private float scaleY;

	private int flip;

	private byte align;

	public TransformElement(final XmlReader reader)
	{
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (TRANSFORM_ELEMENT_CHILD_NAMES.indexOf(name))
				{

				case 0:
					// Offsets are stored scaled down, so tx="25400" gives 2.0.
					offsetX = ValueConverter.parseDouble(value) / 12700.0;
					return true;

				case 1:
					offsetY = ValueConverter.parseDouble(value) / 12700.0;
					return true;

				case 2:
					// Accepts two forms: a value ending in % is parsed as the number before it, so
					// "50%" gives 50.0, and a bare integer is divided by 1000, so "50000" also
					// gives 50.0.
					scaleX = value.charAt(value.length() - 1) == '%'
						? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0,
							value.length() - 1))
						: ValueConverter.parseLong(value) / 1000f;
					return true;

				case 3:
					scaleY = value.charAt(value.length() - 1) == '%'
						? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0,
							value.length() - 1))
						: ValueConverter.parseLong(value) / 1000f;
					return true;

				case 4:
					// flip and algn are converted by AxisMode.parse and AnchorPosition.parse;
					// writeTo uses the matching format methods.
					flip = AxisMode.parse(value);
					return true;

				case 5:
					align = AnchorPosition.parse(value);
					return true;

				default:
					return false;
				}
			}
		});
		this.parseEmpty(reader);
	}

	public TransformElement()
	{
		this.initDefaults();
	}

	/**
	 * Shared by both constructors so that an attribute the reader does not supply leaves its
	 * sentinel in place.
	 */
	private void initDefaults()
	{
		this.offsetX = Double.NaN;
		this.offsetY = Double.NaN;
		this.scaleX = Float.NaN;
		this.scaleY = Float.NaN;
		this.flip = -1;
		this.align = -1;
	}

	private static final StringIndexMap TRANSFORM_ELEMENT_CHILD_NAMES =
		new StringIndexMap("tx", "ty", "sx", "sy", "flip", "algn");

	public final double getOffsetX()
	{
		return this.offsetX;
	}

	public final void setOffsetX(double value)
	{

		this.offsetX = value;
	}

	public final double getOffsetY()
	{
		return this.offsetY;
	}

	public final void setOffsetY(double value)
	{

		this.offsetY = value;
	}

	public final float getScaleX()
	{
		return this.scaleX;
	}

	public final void setScaleX(float value)
	{

		this.scaleX = value;
	}

	public final float getScaleY()
	{
		return this.scaleY;
	}

	public final void setScaleY(float value)
	{

		this.scaleY = value;
	}

	public final int getFlip()
	{
		return this.flip;
	}

	public final void setFlip(int value)
	{

		this.flip = value;
	}

	public final byte getAlign()
	{
		return this.align;
	}

	public final void setAlign(byte value)
	{

		this.align = value;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		if (!DoubleHelper.isNaN(this.offsetX))
		{
			// Multiplies back by 12700 and rounds half to even, so 2.0 gives 25400.
			writer.setAttribute("tx", ValueConverter.formatLong(TypeUtil.toLong(
				MathUtils.roundHalfEven(this.offsetX * 12700.0), 14)));
		}
		if (!DoubleHelper.isNaN(this.offsetY))
		{
			writer.setAttribute("ty", ValueConverter.formatLong(TypeUtil.toLong(
				MathUtils.roundHalfEven(this.offsetY * 12700.0), 14)));
		}
		if (!FloatUtil.isNaN(this.scaleX))
		{
			// The writer's strictMode selects the output form for sx: the percent form, with 50.0
			// written as formatFloat text followed by %, or else the integer form, with 50.0 times
			// 1000 giving 50000.
			if (writer.strictMode)
			{
				writer.setAttribute("sx",
					StringUtil.concat(
						ValueConverter.formatFloat(this.scaleX), "%"));
			}
			else
			{
				writer.setAttribute("sx", ValueConverter.formatInt(TypeUtil.toInt(
					MathUtils.roundHalfEven(this.scaleX * 1000.0F), 14)));
			}
		}
		if (!FloatUtil.isNaN(this.scaleY))
		{
			if (writer.strictMode)
			{
				writer.setAttribute("sy",
					StringUtil.concat(
						ValueConverter.formatFloat(this.scaleY), "%"));
			}
			else
			{
				writer.setAttribute("sy", ValueConverter.formatInt(TypeUtil.toInt(
					MathUtils.roundHalfEven(this.scaleY * 1000.0F), 14)));
			}
		}
		if (this.flip != -1)
		{
			writer.setAttribute("flip", AxisMode.format(this.flip));
		}
		if (this.align != -1)
		{
			writer.setAttribute("algn", AnchorPosition.format(this.align));
		}
		writer.writeEndElement();
	}
}
