/*
 * Turns a DateTime and a zone offset into text by following date-and-time pattern letters, with
 * names, separators and patterns taken from the current culture's DateTimeFormatInfo. format()
 * picks the pattern and expands a one-character standard specifier through selectPattern.
 * formatPattern then scans the pattern left to right and uses countRun to measure each run of one
 * letter. It emits day, month, year, time, era, AM/PM and zone pieces, and handles quoted text and
 * backslash and percent escapes along the way. Zone text comes from appendZone for 'z' and
 * appendOffset for 'K', and a malformed pattern raises FormatException2.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.globalization.GregorianCalendar;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TimeZoneConverter;
import com.belvovio.viewer.internal.runtime.TypeHelper;

import java.util.TimeZone;

class DateTimeFormatter
{
	/**
	 * Message passed to every FormatException2 this class throws.
	 */
	private static final String formatErrorMessage = XorStrings.decode(new byte[] {});

	static String format(DateTime dateTime, String format, TimeSpan2 offset)
	{
		// One format info object supplies every pattern, name, designator and separator used for
		// this call.
		DateTimeFormatInfo formatInfo = CultureInfo2.getCurrentCulture().getDateTimeFormat();

		if (StringHelper.isNullOrEmpty(format))
		{
			if (TimeSpan2.sameSpan(offset, TimeSpan2.FLAG_CALENDAR))
			{
				format = "";
			}
			else
			{
				format = StringHelper.concatStrings(new String[] {formatInfo.getShortDatePattern(), " ", formatInfo.getLongTimePattern(), XorStrings.decode(new byte[] {})});
			}
		}
		// A single character is a standard specifier and is replaced by a full pattern, while
		// anything longer is read as custom pattern letters.
		if (format.length() == 1)
		{
			format = selectPattern(format, formatInfo, offset.getTimeParts());
		}
		return formatPattern(dateTime.getDatePart(), format, formatInfo, offset.getTimeParts());
	}

	/**
	 * Widths above 2 are cut to 2, so 'HHH' prints like 'HH'; the format string handed to Int32 is
	 * just the width's digits.
	 */
	private static void appendPadded(StringBuilderWrapper sb, int number, int width)
	{
		if (width > 2)
		{
			width = 2;
		}
		sb.append(Int32.toStringWithFormat(number, StringHelper.concatStrings(new String[] {"", Int32.toStringDefault(width)})));
	}

	/**
	 * Returns the length of the run of pattern starting at start, which is always at least 1; for
	 * example, in "yyyy-MM" from 0 it returns 4.
	 */
	private static int countRun(String s, int start, char pattern)
	{
		int total = s.length();
		int i = start + 1;
		for (; i < total; i++)
		{
			if (s.charAt(i) != pattern)
			{
				break;
			}
		}
		return (i - start);
	}

	private static String formatPattern(DateTime dateTime, String format, DateTimeFormatInfo dfi, TimeSpan2 offset)
	{
		int pos = 0;
		StringBuilderWrapper result = new StringBuilderWrapper();
		String[] precision = {"0", "00", XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})};
		// Stays true until a day, month or year field has been written; appendZone uses it to
		// decide whether the value holds only a time.
		boolean parsedMonth = true;
		while (pos < format.length())
		{
			int temp;
			char ch = format.charAt(pos);
			int pattern;
			switch (ch)
			{
				case '\'':
				case '"':
					StringBuilderWrapper buffer = new StringBuilderWrapper();
					pattern = readQuoted(format, pos, buffer);
					result.appendObject(buffer);
					pos += pattern;
					continue;
				case '%':
					// A '%' followed by one character formats that character alone as a custom
					// pattern by recursion, so "%d" gives the day number rather than the short
					// date pattern; a trailing '%' or "%%" throws.
					pattern = (pos >= format.length() - 1) ? -1 : format.charAt(pos + 1);
					if (pattern < 0 || pattern == '%')
					{
						throw new FormatException2(formatErrorMessage);
					}

					result.append(formatPattern(dateTime.getDatePart(), CharCategory.charToString((char) pattern, (IFormatProvider2) CultureInfo2.getInvariantCulture()), dfi, offset.getTimeParts()));
					pos += 2;
					continue;
				case '\\':
					// A backslash keeps the next character out of pattern processing, and a
					// backslash at the end of the pattern throws.
					pattern = (pos >= format.length() - 1) ? -1 : format.charAt(pos + 1);
					if (pattern < 0)
					{
						throw new FormatException2(formatErrorMessage);
					}

					result.appendInt(pattern);
					pos += 2;
					continue;
				case 'd':
					pattern = countRun(format, pos, ch);
					// One or two d's print the day of the month, three print the abbreviated
					// weekday name and four or more print the full name.
					if (pattern <= 2)
					{
						appendPadded(result, dfi.getCalendar().getDay(dateTime.getDatePart()), pattern);
					}
					else
					{
						temp = dfi.getCalendar().getDayOfWeek(dateTime.getDatePart());
						result.append((pattern == 3) ? dfi.getAbbreviatedDayName(temp) : dfi.getDayName(temp));
					}
					pos += pattern;
					parsedMonth = false;
					continue;
				case 'f':
				case 'F':
					pattern = countRun(format, pos, ch);
					// At most seven fraction digits are allowed, and precision holds one format
					// per digit count.
					if (pattern > 7)
					{
						throw new FormatException2(formatErrorMessage);
					}

					long num = (long) (dateTime.getTicks() % 10000L * 1000L / MathUtils.pow(10d, 7 - pattern));
					if (ch == 'f')
					{
						result.append(
								Int32.toStringWithFormatAndProvider((int) num, precision[pattern - 1], CultureInfo2.getInvariantCulture()));
					}
					else
					{
						// Trailing zeros are dropped for 'F'
						for (temp = pattern; temp > 0; temp--)
						{
							if (num % 10 == 0)
							{
								num /= 10;
							}
							else
							{
								break;
							}
						}
						// For example, num 120 with "FFF" strips one zero, leaving temp 2 and the
						// output "12" through the two-digit format; if every digit is zero nothing
						// is printed and a preceding '.' is removed as well.
						if (temp > 0)
						{
							result.append(Int32.toStringWithFormatAndProvider((int) num, precision[temp - 1],CultureInfo2.getInvariantCulture()));
						}
						else if (result.getCharCount() > 0 && result.charAt(result.getCharCount() - 1) == '.')
						{
							result.remove(result.getCharCount() - 1, 1);
						}
					}
					pos += pattern;
					continue;
				case 'g':
					pattern = countRun(format, pos, ch);
					result.append(dfi.getEraName(dfi.getCalendar().getEra(dateTime.getDatePart())));
					pos += pattern;
					continue;
				case 'h':
					pattern = countRun(format, pos, ch);
					// Twelve-hour clock: hour 0 becomes 12 and hour 13 becomes 1.
					temp = dateTime.getHour() % 12;
					if (temp == 0)
					{
						temp = 12;
					}
					appendPadded(result, temp,pattern);
					pos += pattern;
					continue;
				case 'H':
					pattern = countRun(format, pos, ch);
					appendPadded(result,dateTime.getHour(), pattern);
					pos += pattern;
					continue;
				case 'K':
					// Only one character is consumed, so "KK" writes the offset twice.
					appendOffset(dateTime.getDatePart(), offset.getTimeParts(), result);
					pos++;
					continue;
				case 'm':
					pattern = countRun(format, pos, ch);
					appendPadded(result,dateTime.getMinute(),pattern);
					pos += pattern;
					continue;
				case 'M':
					pattern = countRun(format, pos, ch);
					temp = dfi.getCalendar().getMonth(dateTime.getDatePart());
					// As with days, one or two M's print the month number, three print the
					// abbreviated name and four or more print the full name.
					if (pattern <= 2)
					{
						appendPadded(result,temp,pattern);
					}
					else
					{
						result.append((pattern == 3) ? dfi.getAbbreviatedMonthName(temp) : dfi.getMonthName(temp));
					}
					pos += pattern;
					parsedMonth = false;
					continue;
				case 's':
					pattern = countRun(format, pos, ch);
					appendPadded(result,dateTime.getSecond(),pattern);
					pos += pattern;
					continue;
				case 't':
					pattern = countRun(format, pos, ch);
					// A single t prints only the first character of the AM or PM designator, and
					// nothing if that designator has no characters; longer runs print the whole
					// designator, and hours below 12 count as AM.
					if (pattern == 1)
					{
						if (dateTime.getHour() < 12)
						{
							if (dfi.getAMDesignator().length() >= 1)
							{
								result.appendChar(dfi.getAMDesignator().charAt(0));
							}
						}
						else
						{
							if (dfi.getPMDesignator().length() >= 1)
							{
								result.appendChar(dfi.getPMDesignator().charAt(0));
							}
						}
					}
					else
					{
						result.append(dateTime.getHour() < 12 ? dfi.getAMDesignator() : dfi.getPMDesignator());
					}
					pos += pattern;
					continue;
				case ':':
					// ':' and '/' are replaced by the culture's separators instead of being
					// copied.
					result.append(dfi.getTimeSeparator());
					pos++;
					continue;
				case '/':
					result.append(dfi.getDateSeparator());
					pos++;
					continue;
				case 'y':
					int year = dfi.getCalendar().getYear(dateTime.getDatePart());
					pattern = countRun(format, pos, ch);
					// With one or two y's only the last two digits are printed, so 2024 gives 24;
					// longer runs print the whole year, using the run length as its format.
					if (pattern <= 2)
					{
						appendPadded(result,year % 100,pattern);
					}
					else
					{
						result.append(
								Int32.toStringWithFormatAndProvider(year, StringHelper.concatStrings(new String[] {"", Int32.toStringDefault(pattern)}), CultureInfo2.getInvariantCulture()));
					}
					pos += pattern;
					parsedMonth = false;
					continue;
				case 'z':
					pattern = countRun(format, pos, ch);
					appendZone(dateTime.getDatePart(), offset.getTimeParts(), pattern, parsedMonth, result);
					pos += pattern;
					continue;
				default:
					// Any other character, including letters with no meaning here, is copied as it
					// is.
					result.appendChar(ch);
					pos++;
					continue;
			}
		}
		return result.toString();
	}

	/**
	 * Writes the sign and then the hours, and for "zzz" or longer also the minutes. When offset
	 * matches FLAG_CALENDAR it is first filled from the default system time zone. The current
	 * instant is used if no date field has been written and the value is under 864000000000 ticks
	 * (one day). Otherwise the value's own date is used, after a kind 1 value has been retagged as
	 * kind 2.
	 */
	private static void appendZone(DateTime dateTime, TimeSpan2 offset, int pattern, boolean parsedMonth, StringBuilderWrapper result)
	{
		if (TimeSpan2.sameSpan(offset, TimeSpan2.FLAG_CALENDAR))
		{
			if (parsedMonth && dateTime.getTicks() < 864000000000L)
			{
				TimeZoneConverter.toTimeOffset(TimeZone.getDefault(), DateTime.getNow().getDatePart())
						.applyTo(offset);
			}
			else
			{
				if (dateTime.getKind() == 1)
				{
					DateTime.withKind(dateTime.getDatePart(), 2).copyFrom(dateTime);
				}
				TimeZoneConverter.toTimeOffset(TimeZone.getDefault(), dateTime.getDatePart()).applyTo(offset);
			}
		}
		if (TimeSpan2.hasFlag(offset, TimeSpan2.FLAG_SIGN_PLUS))
		{
			result.appendChar('+');
		}
		else
		{
			// For a negative offset the sign is written here, and offset is then overwritten by
			// its getTimeOffset() result before hours and minutes are formatted.
			result.appendChar('-');
			offset.getTimeOffset().applyTo(offset);
		}

		if (pattern <= 1)
		{
			result.appendFormatWith(CultureInfo2.getInvariantCulture(), XorStrings.decode(new byte[] {}), Integer.valueOf(offset.getHours()));
		}
		else
		{
			result.appendFormatWith(CultureInfo2.getInvariantCulture(), XorStrings.decode(new byte[] {}), Integer.valueOf(offset.getHours()));

			if (pattern >= 3)
			{
				result.appendFormatWith(CultureInfo2.getInvariantCulture(), XorStrings.decode(new byte[] {}), Integer.valueOf(offset.getMinutes()));
			}
		}
	}

	/**
	 * When offset matches FLAG_CALENDAR, only kind 2 goes on, taking the default time zone's
	 * offset at this date; kind 1 and every other kind return early. Otherwise the sign, hours and
	 * minutes are written through one invariant-culture format.
	 */
	private static void appendOffset(DateTime dateTime, TimeSpan2 offset, StringBuilderWrapper result)
	{
		if (TimeSpan2.sameSpan(offset, TimeSpan2.FLAG_CALENDAR))
		{
			switch ((int) dateTime.getKind())
			{
				case 1:
					result.append("");
					return;
				case 2:
					TimeZoneConverter.toTimeOffset(TimeZone.getDefault(), dateTime.getDatePart()).applyTo(offset);
					break;
				default:
					return;
			}
		}
		if (TimeSpan2.hasFlag(offset, TimeSpan2.FLAG_SIGN_PLUS))
		{
			result.appendChar('+');
		}
		else
		{
			result.appendChar('-');
			offset.getTimeOffset().applyTo(offset);
		}
		result.appendFormatWith(CultureInfo2.getInvariantCulture(), XorStrings.decode(new byte[] {}),Integer.valueOf(offset.getHours()), Integer.valueOf(offset.getMinutes()));
	}

	/**
	 * Maps a standard one-letter specifier to a full pattern from dfi, and letters not listed
	 * throw. Case matters for d/D, f/F and u/U, but not for m/M, o/O, r/R or y/Y.
	 */
	private static String selectPattern(String s, DateTimeFormatInfo dfi, TimeSpan2 offset)
	{
		switch (s.charAt(0))
		{
			case 'd':
				return dfi.getShortDatePattern();
			case 'D':
				return dfi.getLongDatePattern();
			case 'f':
				return StringHelper.concatStrings(new String[] {dfi.getLongDatePattern(), " ", dfi.getShortTimePattern()});
			case 'F':
				return dfi.getFullDateTimePattern();
			case 'G':
			case 'T':
				return dfi.getLongTimePattern();
			case 'M':
			case 'm':
				return dfi.getMonthDayPattern();
			case 'O':
			case 'o':
				return XorStrings.decode(new byte[] {});
			case 'R':
			case 'r':
				return dfi.getRFC1123Pattern();
			case 's':
				return dfi.getSortableDateTimePattern();
			case 't':
			case 'g':
				return dfi.getShortTimePattern();
			case 'u':
				return dfi.getUniversalSortableDateTimePattern();
			case 'U':
				// 'U' throws when offset has exactly FLAG_CALENDAR; otherwise it reads the full
				// pattern from a deep clone whose calendar is set to GregorianCalendar if it is of
				// another type.
				if (TimeSpan2.hasFlagExact(offset, TimeSpan2.FLAG_CALENDAR))
				{
					throw new FormatException2(formatErrorMessage);
				}
				DateTimeFormatInfo clone = (DateTimeFormatInfo) dfi.deepClone();
				if (ObjectHelper.getType(clone.getCalendar()) != TypeHelper.typeOf(GregorianCalendar.class))
				{
					clone.setCalendar(new GregorianCalendar());
				}
				return clone.getFullDateTimePattern();
			case 'Y':
			case 'y':
				return dfi.getYearMonthPattern();
			default:
				throw new FormatException2(formatErrorMessage);
		}
	}

	// Copies the quoted text starting at pos into result, processing escapes.
	// Returns the number of characters consumed, including both quotes.
	private static int readQuoted(String s, int pos, StringBuilderWrapper result)
	{
		int start = pos;

		int total = s.length();
		int i = pos;
		char quote = s.charAt(i++);
		boolean bFound = false;

		while (i < total)
		{
			char ch = s.charAt(i++);
			if (ch == quote)
			{
				bFound = true;
				break;
			}

			// Inside quotes, a backslash copies the next character literally, and a backslash as
			// the last character throws.
			if (ch == '\\')
			{
				if (i < total)
				{
					ch = s.charAt(i++);
					result.appendChar(ch);
				}
				else
				{
					throw new FormatException2(formatErrorMessage);
				}
			}
			else
			{
				result.appendChar(ch);
			}
		}

		// A quote with no matching closing quote throws.
		if (!bFound)
		{
			throw new FormatException2(formatErrorMessage);
		}

		return i - start;
	}
}
