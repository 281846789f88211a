/*
 * Formats date fields using the ArabicCalendar handed to DateFormatBase and the ar-SA culture.
 * isNumericPadded decides which 'd' and 'M' widths count as numeric. formatField turns 'd' into a
 * transliterated weekday name and 'M' into a transliterated month name, using the calendar's day
 * of week and month of year for the value.
 */
package com.belvovio.viewer.internal.core.model.document;

import com.belvovio.viewer.internal.core.model.document.internal.ArabicCalendar;
import com.belvovio.viewer.internal.core.model.document.internal.CultureInfo;
import com.belvovio.viewer.internal.core.model.document.internal.CultureInfoFactory;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

final class ArabicDateFormat extends DateFormatBase
{
	public ArabicDateFormat()
	{
		super(new ArabicCalendar());
	}

	/**
	 * For example "dd" (width 2) counts as numeric while "ddd" or "MMMM" do not; any type other
	 * than 'd' and 'M' counts as numeric at every width.
	 */
	@Override
	protected final boolean isNumericPadded(char type, int width)
	{
		switch (type)
		{
			case 'd':
				return width <= 2;

			case 'M':
				return width <= 2;

			default:
				return true;
		}
	}

	@Override
	protected final CultureInfo getCulture()
	{
		return arabicCulture;
	}
	/**
	 * Created once when the class loads and shared by every instance.
	 */
	private static CultureInfo arabicCulture = CultureInfoFactory.forName("ar-SA");

	/**
	 * The width is ignored here; only 'd' and 'M' are accepted and any other type throws.
	 */
	@Override
	protected final String formatField(FixedDecimal value, char type, int width)
	{
		switch (type)
		{
			case 'd':
				// Arabic weekday names.
				return getDayName(value);

			case 'M':
				// Arabic Hijri month names.
				return getMonthName(value);

			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Day of week 0 gives "AlAhad" and 6 gives "AsSabt"; any number outside 0 to 6 throws.
	 */
	private String getDayName(FixedDecimal value)
	{
		switch (this.getCalendar().getDayOfWeek(value))
		{
			case 0:
				return "AlAhad";
			case 1:
				return "AlEthnien";
			case 2:
				return "AthThulatha";
			case 3:
				return "AlArbia'a";
			case 4:
				return "AlKhamis";
			case 5:
				return "AlJumaa";
			case 6:
				return "AsSabt";

			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Month 1 gives "Muharram" and 12 gives "Thoul Hijjah"; any other number throws.
	 */
	private String getMonthName(FixedDecimal value)
	{
		switch (this.getCalendar().getMonthOfYear(value))
		{
			case 1:
				return "Muharram";
			case 2:
				return "Safar";
			case 3:
				return "Rabi' Awwal";
			case 4:
				return "Rabi' Thani";
			case 5:
				return "Jamada El Oula";
			case 6:
				return "Jamada El Thaniah";
			case 7:
				return "Rajab";
			case 8:
				return "Sha'ban";
			case 9:
				return "Ramadan";
			case 10:
				return "Shawwal";
			case 11:
				return "Thoul Ki'dah";
			case 12:
				return "Thoul Hijjah";

			default:
				throw new IllegalArgumentException();
		}
	}
}
