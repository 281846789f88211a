/*
 * Stores a hue, saturation and lightness triple read from the h, s and l attributes of an empty
 * element, and writes it back in either of two encodings. Hue is kept as the parsed integer
 * divided by 60000 and is written back multiplied by 60000 and rounded half-even. Saturation and
 * lightness accept either a percent string or a plain number that is divided by 1000. writeTo uses
 * percent output when the writer is in strict mode, and the times-1000 integer form otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//Utility class to store HSL triples
public class HslValues extends XmlElementBase
{
	private float hue;
	private float saturation;
	private float lightness;
	
	/** Known hslKeys keys */
	private static final StringIndexMap hslKeys = new StringIndexMap(
			"h",
			"s",
			"l");

	// Read HslValues from the current XML element
	public HslValues(final XmlReader reader)
	{

		initDefaults();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{

				switch (hslKeys.indexOf(name))
				{
				case 0:
					// For example "5400000" gives 5400000 / 60000 = 90.0, and writeTo turns 90.0
					// back into 5400000.
					HslValues.this.hue = (float) ValueConverter.parseInt(value) / 60000f;
					return true;
				// The last character chooses the form; an empty value makes charAt(-1) throw
				// StringIndexOutOfBoundsException.
				case 1:
					// Depend on value use % measures or not
					if (value.charAt(value.length() - 1) == '%')
						HslValues.this.saturation = (float) ValueConverter.parsePercent(
								StringUtil.substring(value, 0, value.length() - 1));
					else
						HslValues.this.saturation = (float) ValueConverter.parseMillis(value)
								/ 1000f;
					return true;
				case 2:
					// Depend on value use % measures or not
					if (value.charAt(value.length() - 1) == '%')
						HslValues.this.lightness = (float) ValueConverter.parsePercent(
								StringUtil.substring(value, 0, value.length() - 1));
					else
						HslValues.this.lightness = (float) ValueConverter.parseMillis(value)
								/ 1000f;
					return true;
				default:
					return false;
				}
			}
		});

		parseEmpty(reader);
	}

	// Create an empty HslValues object with default values
	public HslValues()
	{
		initDefaults();
	}

	/**
	 * All three components start as NaN until they are parsed or set.
	 */
	private void initDefaults()
	{
		this.hue = Float.NaN;
		this.saturation = Float.NaN;
		this.lightness = Float.NaN;
	}

	// Write the element into the specified writer
	@Override
	public void writeTo(final String prefix, TransitionalUriWriter writer,
			String localName)
	{

		writer.addRelationship(prefix, localName, null);

		writer.setAttribute("h", ValueConverter.formatInt(TypeUtil
				.toInt(MathUtils.roundHalfEven(hue * 60000f), 14)));
		// The s and l encodings both depend on strictMode; in non-strict mode a saturation of 0.5
		// becomes roundHalfEven(500.0) = 500.
		if (writer.strictMode)
			writer.setAttribute("s", StringUtil
					.appendSuffix(ValueConverter.toPercentValue(saturation), "%"));
		else
			writer.setAttribute("s", ValueConverter.formatInt(TypeUtil
					.toInt(MathUtils.roundHalfEven(saturation * 1000f), 14)));
		if (writer.strictMode)
			writer.setAttribute("l", StringUtil
					.appendSuffix(ValueConverter.toPercentValue(lightness), "%"));
		else
			writer.setAttribute("l", ValueConverter.formatInt(TypeUtil
					.toInt(MathUtils.roundHalfEven(lightness * 1000f), 14)));

		writer.endElement();
	}

	/** The Hue saturation lightness */
	public final float getHue()
	{
		return hue;
	}

	public final void setHue(float value)
	{
		hue = value;
	}

	/** The Hue saturation lightness */
	public final float getSaturation()
	{
		return saturation;
	}

	public final void setSaturation(float value)
	{
		saturation = value;
	}

	/** The Hue saturation lightness */
	public final float getLightness()
	{
		return lightness;
	}

	public final void setLightness(float value)
	{
		lightness = value;
	}
}
