/*
 * Renders a DateValue as text by walking a custom format string one character at a time. Names,
 * separators and designators come from a CalendarNames, and calendar fields come from its
 * calendar. formatField and formatFieldAlt turn a one-letter standard specifier into a full custom
 * pattern, which a caller can then pass to format. Both report through one-element boolean arrays
 * whether the result should account for local time or the local time zone. format uses
 * countRepeats to learn how many characters a specifier run consumes, and appendPadded to write
 * zero-padded numbers.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.FormulaException;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.globalization.CalendarNames;

import java.util.TimeZone;

public class DateFormatHelper {

	/**
	 * Returns the length of the run of ch that begins at startIndex; the character at startIndex
	 * is counted without being checked, so the result is at least 1, and "yyyy-MM" scanned from 0
	 * with 'y' gives 4.
	 */
	public static int countRepeats(String s, int startIndex, char ch) {
		int endIndex = startIndex + 1;
		while (endIndex < s.length() && s.charAt(endIndex) == ch) {
			endIndex++;
		}
		return endIndex - startIndex;
	}

	/**
	 * Writes number in decimal, left-padded with zeros to at least digits characters, filling the
	 * buffer from its right end; longer numbers are not truncated, so 7 with 2 digits gives "07",
	 * 123 with 2 gives "123", and 0 gives "0" because the do-while always emits one digit.
	 */
	public static void appendPadded(StringBuilder builder, int number, int digits) {
		char[] buffer = new char[16]; // Should be enough for any possible int:
									  // -2147483648 .. 2147483647
		int pos = buffer.length;
		do {
			buffer[--pos] = (char) ('0' + number % 10);
			number /= 10;
			digits--;
		} while (number > 0);
		while (digits-- > 0) {
			buffer[--pos] = '0';
		}
		builder.append(new String(buffer, pos, buffer.length - pos));
	}

	/**
	 * Copies a quoted literal whose opening quote (' or ") is at format[i] into result without the
	 * quotes, with a backslash taking the next character literally, and returns the characters
	 * consumed including both quotes; for "'o\'k' h" at 0 it appends o'k and returns 6. A missing
	 * closing quote, or a backslash as the last character, throws FormulaException.
	 */
	public static int appendQuoted(String format, int i, StringBuilder result) {
		int start = i;
		int len = format.length();
		char quote = format.charAt(i++);
		while (i < len) {
			char ch = format.charAt(i++);
			if (ch == quote) {
				return i - start;
			}
			if (ch == '\\') {
				if (i >= len) {
					throw new FormulaException("Un-ended quote");
				}
				ch = format.charAt(i++);
			}
			result.append(ch);
		}
		throw new FormulaException("Un-ended quote");
	}

	/**
	 * Passes compatibilityFixes as false, so 'r', 'R' and 'u' leave the time-zone flag false and
	 * 'U' yields the full date-time pattern.
	 */
	public static String formatField(char ch, CalendarNames suppParam, boolean[] considerLocalTimeZone, boolean[] considerLocalTime) {
		return formatField(ch, suppParam, considerLocalTimeZone, considerLocalTime, false
		// compatibilityFixes
		);
	}

	/**
	 * Both flag arrays are reset to false first and only element 0 is written, so each needs
	 * length at least one. 'o', 'O', 's', 'r', 'R' and 'u' set considerLocalTime and 'U' sets
	 * considerLocalTimeZone. With compatibilityFixes, 'r', 'R' and 'u' also set the time-zone
	 * flag, while 'U' breaks out and returns null. Any character without a case, such as 'x', also
	 * returns null.
	 */
	public static String formatField(char ch, CalendarNames suppParam, boolean[] considerLocalTimeZone, boolean[] considerLocalTime, boolean compatibilityFixes) {

                considerLocalTimeZone[0] = false;
                considerLocalTime[0] = false;

		switch (ch) {
		case 'D':
			return suppParam.getLongDatePattern();

		case 'f':
			return StringHelper.concatStrings(new String[]{suppParam.getLongDatePattern(), " ", suppParam.getShortTimePattern()});

		case 'F':
			return suppParam.getFullDateTimePattern();

		case 'g':
			return StringHelper.concatStrings(new String[]{suppParam.getShortDatePattern(), " ", suppParam.getShortTimePattern()});

		case 'G':
			return StringHelper.concatStrings(new String[]{suppParam.getShortDatePattern(), " ", suppParam.getLongTimePattern()});

		case 'm':
		case 'M':
			return suppParam.getMonthDayPattern();

		case 'o':
		case 'O':
			considerLocalTime[0] = true;
			return suppParam.getRoundTripPattern();

		case 'r':
		case 'R':
		{
			if (compatibilityFixes) {
				considerLocalTimeZone[0] = true;
			}
			considerLocalTime[0] = true;
			return suppParam.getRfc1123Pattern();
		}
		case 's':
			considerLocalTime[0] = true;
			return suppParam.getSortableDateTimePattern();

		case 't':
			return suppParam.getShortTimePattern();

		case 'T':
			return suppParam.getLongTimePattern();

		case 'u':
		{
			if (compatibilityFixes) {
				considerLocalTimeZone[0] = true;
			}
			considerLocalTime[0] = true;
			return suppParam.getUniversalSortableDateTimePattern();
		}
		case 'U':
		{
			if (compatibilityFixes) {
				break;
			}
			considerLocalTimeZone[0] = true;
			return suppParam.getFullDateTimePattern();
		}
		case 'y':
		case 'Y':
			return suppParam.getYearMonthPattern();

		case 'd':
			return suppParam.getShortDatePattern();
		}

		return null;
	}

	/**
	 * Same mapping as formatField except for 'F' and the non-compatible 'U', which join the long
	 * date pattern, a space and the long time pattern instead of using the full date-time pattern.
	 */
	public static String formatFieldAlt(char ch, CalendarNames suppParam, boolean[] considerLocalTimeZone, boolean[] considerLocalTime, boolean compatibilityFixes) {

                considerLocalTimeZone[0] = false;
                considerLocalTime[0] = false;

		switch (ch) {
		case 'D':
			return suppParam.getLongDatePattern();

		case 'f':
			return StringHelper.concatStrings(new String[]{suppParam.getLongDatePattern(), " ", suppParam.getShortTimePattern()});

		case 'F':
			return StringHelper.concatStrings(new String[]{suppParam.getLongDatePattern(), " ", suppParam.getLongTimePattern()});

		case 'g':
			return StringHelper.concatStrings(new String[]{suppParam.getShortDatePattern(), " ", suppParam.getShortTimePattern()});

		case 'G':
			return StringHelper.concatStrings(new String[]{suppParam.getShortDatePattern(), " ", suppParam.getLongTimePattern()});

		case 'm':
		case 'M':
			return suppParam.getMonthDayPattern();

		case 'o':
		case 'O':
			considerLocalTime[0] = true;
			return suppParam.getRoundTripPattern();

		case 'r':
		case 'R':
		{
			if (compatibilityFixes) {
				considerLocalTimeZone[0] = true;
			}
			considerLocalTime[0] = true;
			return suppParam.getRfc1123Pattern();
		}
		case 's':
			considerLocalTime[0] = true;
			return suppParam.getSortableDateTimePattern();

		case 't':
			return suppParam.getShortTimePattern();

		case 'T':
			return suppParam.getLongTimePattern();

		case 'u':
		{
			if (compatibilityFixes) {
				considerLocalTimeZone[0] = true;
			}
			considerLocalTime[0] = true;
			return suppParam.getUniversalSortableDateTimePattern();
		}
		case 'U':
		{
			if (compatibilityFixes) {
				break;
			}
			considerLocalTimeZone[0] = true;
			return StringHelper.concatStrings(new String[]{suppParam.getLongDatePattern(), " ", suppParam.getLongTimePattern()});
		}
		case 'y':
		case 'Y':
			return suppParam.getYearMonthPattern();

		case 'd':
			return suppParam.getShortDatePattern();
		}

		return null;
	}

	/**
	 * With no explicit offset, 'z', and 'K' for kind-2 values, take the offset of d in the JVM
	 * default time zone.
	 */
	public static String format(DateValue d, String format, CalendarNames cultureInfo, boolean isCultureInvariant) {
		return format(d, null, format, cultureInfo, isCultureInvariant);
	}

	/**
	 * Each case appends its output and sets nRepeat to the number of format characters it
	 * consumed, and i advances by that amount at the end of the loop, so every branch must assign
	 * nRepeat. Unrecognised characters are copied literally. A non-null tz supplies the offset for
	 * 'z' and 'K' in place of the default time zone.
	 */
	public static String format(DateValue d, EnumValue tz, String format, CalendarNames cultureInfo, boolean isCultureInvariant) {
		StringBuilder result = new StringBuilder(format.length() + 10);
		int i = 0;
		while (i < format.length()) {
			char ch = format.charAt(i);
			int nRepeat;
			switch (ch) {
			case '/':
				// Unless isCultureInvariant is set, '/' and ':' are replaced by the culture's date
				// and time separators.
				result.append(isCultureInvariant ? ch : cultureInfo.getDateSeparator());
				nRepeat = 1;
				break;
			case ':':
				result.append(isCultureInvariant ? ch : cultureInfo.getTimeSeparator());
				nRepeat = 1;
				break;
			// '%' consumes only itself, so the next character is read as a specifier on its own,
			// as in "%d". A trailing '%' or a doubled "%%" throws.
			case '%':
				if (i >= format.length() - 1) {
					throw new FormulaException("% at end of date time string");
				}
				if (format.charAt(i + 1) == '%') {
					throw new FormulaException("%% in date string");
				}
				nRepeat = 1;
				break;
			// A backslash writes the following character verbatim and consumes both characters.
			case '\\':
				if (i >= format.length() - 1) {
					throw new FormulaException("\\ at end of date time string");
				}
				nRepeat = 2;
				result.append(format.charAt(i + 1));
				break;
			case '\'':
			case '\"':
				nRepeat = appendQuoted(format, i, result);
				break;
			// d and dd write the day of month (dd zero-padded, so 5 becomes "05"), ddd writes the
			// abbreviated weekday name, and four or more write the full weekday name.
			case 'd':
				nRepeat = countRepeats(format, i, ch);
				if (nRepeat <= 2) {
					appendPadded(result, cultureInfo.getCalendar().getDayOfMonth(d.getDate()), nRepeat == 1 ? 1 : 2);
				} else if (nRepeat == 3) {
					result.append(cultureInfo.getAbbreviatedDayName(cultureInfo.getCalendar().getDayOfWeek(d.getDate())));
				} else {
					result.append(cultureInfo.getDayName(cultureInfo.getCalendar().getDayOfWeek(d.getDate())));
				}
				break;
			// M and MM write the month number padded to the run length, MMM writes the abbreviated
			// name, and four or more write the full name. The genitive form is used instead when
			// the format contains any 'd' and the culture supplies genitive names, indexed month -
			// 1 because months are 1-based.
			case 'M':
				nRepeat = countRepeats(format, i, ch);
				int month = cultureInfo.getCalendar().getMonth(d.getDate());
				if (nRepeat <= 2) {
					appendPadded(result, month, nRepeat);
				} else if (nRepeat == 3) {
					result.append(cultureInfo.getAbbreviatedMonthName(month));
				} else {
					if (hasDayField(format)
							&& cultureInfo.getMonthGenitiveNames() != null && cultureInfo.getMonthGenitiveNames().length > 0) {
						result.append(cultureInfo.getMonthGenitiveNames()[month - 1]);
					} else {
						result.append(cultureInfo.getMonthName(month));
					}
				}
				break;
			// Only a run of exactly four E characters writes the full weekday name; runs of other
			// lengths are consumed and write nothing.
			case 'E':
				nRepeat = countRepeats(format, i, ch);
				if (nRepeat == 4) {
					result.append(cultureInfo.getDayName(cultureInfo.getCalendar().getDayOfWeek(d.getDate())));
				}
				break;
			// Up to two y characters write the year modulo 100, so 2024 gives "24" for yy and 2005
			// gives "5" for y. Three or more write the whole year padded to the run length, so
			// 2024 with yyyyy gives "02024".
			case 'y':
				nRepeat = countRepeats(format, i, ch);
				if (nRepeat <= 2) {
					appendPadded(result,  cultureInfo.getCalendar().getYear(d.getDate()) % 100, nRepeat);
				} else {
					appendPadded(result, cultureInfo.getCalendar().getYear(d.getDate()), nRepeat);
				}
				break;
			case 'h':
				nRepeat = countRepeats(format, i, ch);
				// Converts the 0-23 hour to 12-hour form: hours 0 and 12 both become 12, and 13
				// becomes 1.
				int hour12 = (d.getHour() % 12);
				if (hour12 == 0) {
					hour12 = 12;
				}
				appendPadded(result, hour12, nRepeat == 1 ? 1 : 2);
				break;
			case 'H':
				nRepeat = countRepeats(format, i, ch);
				appendPadded(result, d.getHour(), nRepeat == 1 ? 1 : 2);
				break;
			case 'm':
				nRepeat = countRepeats(format, i, ch);
				appendPadded(result, d.getMinute(), nRepeat == 1 ? 1 : 2);
				break;
			case 's':
				nRepeat = countRepeats(format, i, ch);
				appendPadded(result, d.getSecond(), nRepeat == 1 ? 1 : 2);
				break;
			// The sub-second part is the tick count modulo 10,000,000, seven fractional digits,
			// from which the low 7 - n digits are dropped to keep n. A remainder of 1234500 gives
			// "123" for "fff" and "12345" for "FFFFF". 'F' then trims trailing zeros, and runs
			// longer than seven throw FormulaException.
			case 'f':
			case 'F':
				nRepeat = countRepeats(format, i, ch);
				boolean trimEnabled = (ch == 'F');
				if (nRepeat <= 7) {
					int digits7 = (int) ((d.getTicks() % 10000000L) / (long) (Math.pow(10, 7 - nRepeat)));
					int len = result.length();
					appendPadded(result, digits7, nRepeat);
					if (trimEnabled) {
						while (result.length() > len && result.charAt(result.length() - 1) == '0') {
							result.setLength(result.length() - 1);
						}
						// When 'F' has trimmed every digit and the output before it ends with '.',
						// the dot goes too, so "ss.FFF" with no fraction writes only the seconds.
						if (digits7 == 0 && len > 0 && result.charAt(len - 1) == '.') {
							result.setLength(result.length() - 1);
						}
					}
				} else {
					throw new FormulaException("Invalid Format String");
				}
				break;
			case 'K':
				nRepeat = 1;
				// 'K' writes a signed hours:minutes offset when tz is given or the value's kind is
				// 2, writes 'Z' for kind 1, and writes nothing otherwise.
				if (tz != null || d.getKind() == 2) {
					EnumValue zone = tz != null ? tz : Comment2.getUtcOffset(
							TimeZone.getDefault(), d);
					// The sign comes from the offset's ticks, with zero shown as '+'; hours and
					// minutes are written as absolute values so the sign is not repeated.
					if (zone.getTicks() >= 0) {
						result.append('+');
					} else {
						result.append('-');
					}
					result.append(IntFormatter.format(Math.abs(zone.getHours()), "D2"));
					result.append(':').append(IntFormatter.format(Math.abs(zone.getMinutes()), "D2"));
				} else if (d.getKind() == 1) { 
					result.append('Z');
				}
				break;
			case 'z':
				// 'z' always writes a signed offset: z gives unpadded hours, zz two-digit hours,
				// and three or more give hours and minutes, so an offset of -5:30 gives "-5",
				// "-05" and "-05:30".
				nRepeat = countRepeats(format, i, ch);
				EnumValue zone = tz != null ? tz : Comment2.getUtcOffset(
						TimeZone.getDefault(), d);
				if (zone.getTicks() >= 0) {
					result.append('+');
				} else {
					result.append('-');
				}
				switch (nRepeat) {
				case 1:
					result.append(Math.abs(zone.getHours()));
					break;
				case 2:
					result.append(IntFormatter.format(Math.abs(zone.getHours()), "D2"));
					break;
				default:
					result.append(IntFormatter.format(Math.abs(zone.getHours()), "D2"));
					result.append(':');
					result.append(IntFormatter.format(Math.abs(zone.getMinutes()), "D2"));
					break;
				}
				break;
			case 't':
				nRepeat = countRepeats(format, i, ch);
				// Hours below 12 choose the AM designator. A single t writes only its first
				// character, or nothing when it is empty, and longer runs write it whole.
				String designator = d.getHour() < 12 ? cultureInfo.getAMDesignator() : cultureInfo.getPMDesignator();
				if (nRepeat == 1) {
					if (designator.length() >= 1) {
						result.append(designator.charAt(0));
					}
				} else {
					result.append(designator);
				}
				break;
			case 'g':
				nRepeat = countRepeats(format, i, ch);
				// The era name is written once, whatever the run length.
				result.append(cultureInfo.getEraName(cultureInfo.getCalendar().getEra(d.getDate())));
				break;
			case 'a':
				nRepeat = countRepeats(format, i, ch);
				// 'a' writes the full AM or PM designator for any run length.
				result.append(d.getHour() < 12 ? cultureInfo.getAMDesignator() : cultureInfo.getPMDesignator());
				break;
			default:
				nRepeat = 1;
				result.append(ch);
				break;
			}
			i += nRepeat;
		}
		return result.toString();
	}

	/**
	 * Returns true as soon as any 'd' character appears in format, which decides whether MMMM uses
	 * genitive month names.
	 */
	private static boolean hasDayField(String format) {
	    boolean inQuote = false;
		for (char c : StringHelper.toCharArray(format)) {
			if (c == '\'') {
				inQuote = !inQuote;
			}
			if (c == 'd') {
				return true;
			}				
		}
		return false;
	}

}
