/*
 * Holds a percentage as a float in percent units, where NaN means the val attribute is absent. The
 * reader constructor accepts val either as a "%" string or as an integer in thousandths of a
 * percent. writeTo picks the output form from writer.strictMode.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValue6 extends XmlElementBase
{
	/**
	 * NaN marks "not set", and writeTo then writes no val attribute.
	 */
	private float value;

	private final static StringIndexMap attributeKeys = new StringIndexMap("val");

	public PercentValue6(final XmlReader reader)
	{
		initDefaults();

		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeKeys.indexOf(name))
				{
					// Both input forms land on the same number: "25%" and "25000" each give 25.0.
					case 0:
						// either "NN%" or an integer in thousandths of a percent
						PercentValue6.this.value = value.charAt(value.length() - 1) == '%'
							? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
							: ValueConverter.parseInt(value) / 1000f;

						return true;

					default:
						return false;
				}
			}
		});

		parseEmpty(reader);
	}

	public PercentValue6()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		value = Float.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		writer.addRelationship(prefix, tagName, null);

		// A NaN check through FloatUtil is used because NaN never compares equal to itself.
		if (!FloatUtil.isNaN(value))
		{
			// In strict mode 25.0 becomes the formatted float followed by "%"; otherwise the value
			// is scaled by 1000 and rounded half-even, so 12.3456 becomes 12345.6 and then 12346.
			if (writer.strictMode)
				writer.setAttribute("val", StringUtil.concat(ValueConverter.formatFloat(value), "%"));
			else
				writer.setAttribute("val", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(value * 1000f), 14)));
		}

		writer.writeEndElement();
	}

	public final float getVal()
	{
		return value;
	}

	public final void setVal(float value)
	{
		this.value = value;
	}
}
