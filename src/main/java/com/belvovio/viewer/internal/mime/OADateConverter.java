package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.NumberFormatter;

/**
 * Conversion methods related to the conversion of the OA date into DateTime.
 */
class OADateConverter
{
	// A DateTime.Ticks value that corresponds to the OA date value of 0, on December 30, 1899.
	private static final long C_OADATE1899_TICKS = 599264352000000000L;

	// A DateTime.Ticks value of January 1, 100, the lowest date accepted for conversion.
	private static final long C_OADATE100_TICKS = 31241376000000000L;

	// OLE Automation date: number of days since December 30, 1899.
	static double toOADate(DateTime dateTime)
	{
		long ticks = dateTime.getTicks();

		if (ticks == 0L)
		{
			return 0.0;
		}

		// Values below one day are time-only and are placed on the OA base date.
		if (ticks < 864000000000L)
		{
			ticks += C_OADATE1899_TICKS;
		}

		if (ticks < C_OADATE100_TICKS)
		{
			throw new ArgumentOutOfRangeException2("Value is out of range: '{0}'", dateTime.toString());
		}

		long millis = (ticks - C_OADATE1899_TICKS) / 10000L;
		if (millis < 0L)
		{
			long frac = millis % 86400000L;
			if (frac != 0L)
			{
				millis -= (frac + 86400000L) * 2L;
			}
		}

		return (double) millis / 8.64E07;
	}

	// Constructs a DateTime from a date represented in OLE Automation format.
	static DateTime fromOADate(double value)
	{
		return new DateTime(toTicks(value), 0L);
	}

	static long toTicks(double value)
	{
		if (value >= 2958466.0 || value <= -657435.0)
		{
			throw new ArgumentException2("The invalid value '{0}' was specified.", NumberFormatter.toStringInvariant(value));
		}

		long millis = TypeHelper.roundToLong(value * 8.64E07 + (value >= 0.0 ? 0.5 : -0.5), 14);
		if (millis < 0L)
		{
			millis -= (millis % 86400000L) * 2L;
		}

		millis += C_OADATE1899_TICKS / 10000L;

		if (millis < 0L || millis >= 315537897600000L)
		{
			throw new ArgumentException2("Value is out of range: '{0}'", Int64.toStringDefault(millis));
		}

		return millis * 10000L;
	}
}
