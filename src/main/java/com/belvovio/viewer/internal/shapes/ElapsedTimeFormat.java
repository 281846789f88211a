/*
 * Formats a value in days as a whole count of hours, minutes, seconds or days, with a sign and
 * zero padding up to a minimum digit count. Units 0, 1 and 2 select 24, 1440 or 86400 units per
 * day. Any other code counts days.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.MathUtil;
import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.ValueConverter;

/**
 * Formatter that writes elapsed time as a count of hours, minutes or seconds.
 */
class ElapsedTimeFormat extends AffixedNode
{
	private final double unitsPerDay;
	private final int width;
	private final ChineseNumberFormatter decimalFormat;

	/**
	 * Initializes a new instance of {@link ElapsedTimeFormat} type.
	 */
	ElapsedTimeFormat(FormatContext context, String prefix, String postfix, int units, int width)
	{
		super(context, prefix, postfix);
		this.width = width;
		switch (units)
		{
			case 0:
				unitsPerDay = 24;
				break;

			case 1:
				unitsPerDay = 1440;
				break;

			case 2:
				unitsPerDay = 86400;
				break;

			default:
				unitsPerDay = 1;
				break;
		}

		// Decimal settings select the localized formatter path; otherwise plain digits are used.
		if (context.getDecimals() > 0)
		{
			decimalFormat = new ChineseNumberFormatter(context);
		}
		else
		{
			decimalFormat = null;
		}
	}

	/**
	 * Gets a value indicating whether this instance is date time.
	 */
	@Override
	public boolean isDateTime()
	{
		return true;
	}

	@Override
	public boolean isBoolean()
	{
		return false;
	}

	/**
	 * Writes the format content.
	 */
	@Override
	protected void writeContent(FormatHolder2 holder, CalendarDate date, double value, StringBuilder target)
	{
		int d;
		// Only seconds exceed 72000 units per day, and they round half away from zero. Other units
		// round the value to whole milliseconds and then truncate. For example, 1.75 days in hours
		// gives 151200000 ms, so d = 42.
		if (unitsPerDay > 72000)
		{
			if (value < 0)
				d = (int)(value * unitsPerDay - 0.5);
			else
				d = (int)(value * unitsPerDay + 0.5);
		}
		else
		{
			double ms = MathUtil.roundTo(value * 86400000f, 0);
			d = (int)(ms / 86400000f * unitsPerDay);
		}

		if (d < 0)
		{
			target.append('-');
			d = -d;
		}

		if (decimalFormat != null)
		{
			// Padding counts the digits of d, and zero counts as no digits, so d = 0 writes only
			// the padding.
			int len = d == 0 ? 0 : (int)Math.log10(d) + 1;
			if (len < width)
			{
				char digit0 = ConfigProvider.getCurrent().getDigit('0');
				while (len < width)
				{
					target.append(digit0);
					len++;
				}
			}

			if (d > 0)
			{
				decimalFormat.format(d, target);
			}
		}
		else
		{
			String text = ValueConverter.toText(d);
			int wc = text.length();
			// Pads with ASCII zeros: width 3 and d = 7 give "007".
			while (wc < width)
			{
				target.append('0');
				wc++;
			}

			target.append(text);
		}
	}
}
