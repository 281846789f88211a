/*
 * Formats a DateTimeTicks value as text by scanning a custom pattern token by token. The format
 * method walks the pattern and uses countRepeats to measure each run of a repeated letter. It asks
 * the ItemCollection3 for calendar fields, names, designators and separators, writes numbers
 * through appendPadded and copies quoted text through appendQuoted. getStandardPattern and
 * getAlternatePattern expand a one-letter standard format into such a pattern and report UTC
 * handling through one-element boolean arrays that the caller supplies and reads back. Every
 * method is static, and no state is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.net.runtime.system.calendars.ItemCollection3;
import com.belvovio.viewer.internal.exceptions.FormatException2;

import java.util.TimeZone;

public class DateTimeFormatter
{
    /**
     * Returns the length of the run of patternChar starting at startIndex. The character at
     * startIndex is counted without being checked, so the result is at least 1. For "yyyy-MM" at
     * index 0 with 'y', the loop stops at '-' and returns 4.
     */
    public static int countRepeats(String pattern, int startIndex, char patternChar)
    {
        int numSlots = pattern.length();
        int endIndex = startIndex + 1;
        while (endIndex < numSlots && pattern.charAt(endIndex) == patternChar)
        {
            endIndex++;
        }
        return (endIndex - startIndex);
    }

    /**
     * Writes num in decimal, left-padded with zeros to at least minimumDigits characters, by
     * filling a 16-char buffer from its end. For num 7 and minimumDigits 3 it stores '7' and then
     * two '0's, giving "007". The do-while always writes one digit, so 0 prints as "0".
     */
    public static void appendPadded(StringBuilder destination,
            int num,
            int minimumDigits)
    {
        char[] digits = new char[16];
        int curIdx = digits.length;
        do
        {
            curIdx--;
            digits[curIdx] = (char) ('0' + num % 10);
            num /= 10;
            minimumDigits--;
        } while (num > 0);
        // minimumDigits has already been reduced once for each digit written, so this loop adds
        // only the zeros still missing.
        while (minimumDigits-- > 0)
        {
            curIdx--;
            digits[curIdx] = '0';
        }
        destination.append(new String(digits, curIdx, digits.length - curIdx));
    }

    /**
     * Copies the text inside a quoted section to result and returns how many pattern characters it
     * consumed, counting both quote marks. For 'ab' starting at the opening quote, it appends ab
     * and returns 4. The closing mark must match the opening one, and a backslash copies the
     * following character literally. Reaching the end of the pattern before the closing mark
     * throws FormatException2.
     */
    public static int appendQuoted(String pattern,
            int startIndex,
            StringBuilder result)
    {
        int length = pattern.length();
        int quote = startIndex;
        char qChar = pattern.charAt(startIndex++);
        while (startIndex < length)
        {
            char c = pattern.charAt(startIndex++);
            if (c == qChar)
            {
                return (startIndex - quote);
            }
            // A backslash as the last pattern character has nothing to escape, so it is reported
            // the same way as an unclosed quote.
            if (c == '\\')
            {
                if (startIndex >= length)
                {
                    throw new FormatException2("Un-ended quote");
                }
                c = pattern.charAt(startIndex++);
                result.append(c);
                continue;
            }
            result.append(c);
        }
        throw new FormatException2("Un-ended quote");
    }

    /**
     * Same as the five-argument overload with dfFI set to false.
     */
    public static String getStandardPattern(char format,
            ItemCollection3 info,
            boolean[] utc,
            boolean[] isReallyUTC)
    {
        return getStandardPattern(format, info, utc, isReallyUTC, false);
    }

    /**
     * Maps a one-letter standard format to a full pattern taken from info, and returns null for
     * any letter not listed. utc[0] and isReallyUTC[0] are reset first and then set per case, so
     * both arrays need at least one element. r, R and u set utc[0] only when dfFI is true, and U
     * sets it only when dfFI is false. r, R, s, u, o and O always set isReallyUTC[0].
     */
    public static String getStandardPattern(char format,
            ItemCollection3 info,
            boolean[] utc,
            boolean[] isReallyUTC,
            boolean dfFI /* Fixed for invariant info*/)
    {
        String pattern = null;

        utc[0] = false;
        isReallyUTC[0] = false;
        switch (format)
        {
            case 'f':
                pattern =
                        StringUtils.concat(info.getLongDatePattern(),
                                " ",
                                info.getShortTimePattern());
                break;
            case 'F':
                pattern = info.getFullDateTimePattern();
                break;
            case 'g':
                pattern =
                        StringUtils.concat(info.getShortDatePattern(),
                                " ",
                                info.getShortTimePattern());
                break;
            case 'G':
                pattern =
                        StringUtils.concat(info.getShortDatePattern(),
                                " ",
                                info.getLongTimePattern());
                break;
            case 'd':
                pattern = info.getShortDatePattern();
                break;
            case 'D':
                pattern = info.getLongDatePattern();
                break;
            case 'r':
            case 'R':
                pattern = info.getRfc1123Pattern();
                if (dfFI)
                {
                    utc[0] = true;
                }
                isReallyUTC[0] = true;
                break;
            case 's':
                pattern = info.getSortablePattern();
                isReallyUTC[0] = true;
                break;
            case 't':
                pattern = info.getShortTimePattern();
                break;
            case 'T':
                pattern = info.getLongTimePattern();
                break;
            case 'u':
                pattern = info.getUniversalSortablePattern();
                if (dfFI)
                {
                    utc[0] = true;
                }
                isReallyUTC[0] = true;
                break;
            // With dfFI true no pattern is chosen, so U returns null.
            case 'U':
                if (dfFI)
                { /* No Munging */ }
                else
                {
                    utc[0] = true;
                    pattern = info.getFullDateTimePattern();
                }
                break;
            case 'M':
            case 'm':
                pattern = info.getMonthDayPattern();
                break;
            case 'y':
            case 'Y':
                pattern = info.getYearMonthPattern();
                break;
            case 'O':
            case 'o':
                pattern = info.getRoundTripPattern();
                isReallyUTC[0] = true;
                break;
            default:
                break;
        }
        return pattern;
    }

    /**
     * Follows the same letters and flag rules as getStandardPattern, except that F and U join the
     * long date and long time patterns with a space instead of using the full date-time pattern.
     */
    public static String getAlternatePattern(char format,
            ItemCollection3 info,
            boolean[] utc,
            boolean[] isReallyUTC,
            boolean dfFI)// Fixed for invariant info
    {
        String pattern = null;

        utc[0] = false;
        isReallyUTC[0] = false;
        switch (format)
        {
            case 'f':
                pattern =
                        StringUtils.concat(info.getLongDatePattern(),
                                " ",
                                info.getShortTimePattern());
                break;
            case 'F':
                pattern =
                        StringUtils.concat(info.getLongDatePattern(),
                                " ",
                                info.getLongTimePattern());
                break;
            case 'g':
                pattern =
                        StringUtils.concat(info.getShortDatePattern(),
                                " ",
                                info.getShortTimePattern());
                break;
            case 'G':
                pattern =
                        StringUtils.concat(info.getShortDatePattern(),
                                " ",
                                info.getLongTimePattern());
                break;
            case 'd':
                pattern = info.getShortDatePattern();
                break;
            case 'D':
                pattern = info.getLongDatePattern();
                break;
            case 'r':
            case 'R':
                pattern = info.getRfc1123Pattern();
                if (dfFI)
                {
                    utc[0] = true;
                }
                isReallyUTC[0] = true;
                break;
            case 's':
                pattern = info.getSortablePattern();
                isReallyUTC[0] = true;
                break;
            case 't':
                pattern = info.getShortTimePattern();
                break;
            case 'T':
                pattern = info.getLongTimePattern();
                break;
            case 'u':
                pattern = info.getUniversalSortablePattern();
                if (dfFI)
                {
                    utc[0] = true;
                }
                isReallyUTC[0] = true;
                break;
            case 'U':
                if (dfFI)
                {
                    // No Munging
                }
                else
                {
                    utc[0] = true;
                    pattern =
                            StringUtils.concat(info.getLongDatePattern(),
                                    " ",
                                    info.getLongTimePattern());
                }
                break;
            case 'M':
            case 'm':
                pattern = info.getMonthDayPattern();
                break;
            case 'y':
            case 'Y':
                pattern = info.getYearMonthPattern();
                break;
            case 'O':
            case 'o':
                pattern = info.getRoundTripPattern();
                isReallyUTC[0] = true;
                break;
            default:
                break;
        }
        return pattern;
    }

    /**
     * Formats with no explicit offset, so z falls back to the default time zone and K depends on
     * the value's kind.
     */
    public static String format(DateTimeTicks dateTime, String fmt,
                                ItemCollection3 info,
                                boolean dfFI)
    {
        return format(dateTime, null, fmt, info, dfFI);
    }

    /**
     * Builds the output from left to right. Each pass reads the character at index, treats it as a
     * token, quote, escape or literal, and sets nextIndex past every character it used. A branch
     * that left nextIndex equal to index would loop forever. Run length decides each field's form:
     * on day 5, "d" prints 5 and "dd" prints 05.
     */
    public static String format(DateTimeTicks dateTime,
            TimeSpan2 offsetOrNull,
            String fmt,
            ItemCollection3 info,
            boolean dfFI)
    {
        StringBuilder result = new StringBuilder(fmt.length() + 10);
        int index = 0;
        while (index < fmt.length())
        {
            char ch = fmt.charAt(index);

            int nextIndex = index;
            switch (ch)
            {
                case '\'':
                case '\"':
                    nextIndex += appendQuoted(fmt, index, result);
                    break;
                // A lone % is skipped so the character after it is read as a token by itself. A %
                // at the very end, or a doubled %%, is rejected.
                case '%':
                    if (index >= fmt.length() - 1)
                    {
                        throw new FormatException2("% at end of date time string");
                    }
                    if (fmt.charAt(index + 1) == '%')
                    {
                        throw new FormatException2("%% in date string");
                    }
                    nextIndex++;
                    break;
                // A backslash writes the next character literally and consumes both characters.
                case '\\':
                    if (index >= fmt.length() - 1)
                    {
                        throw new FormatException2("\\ at end of date time string");
                    }
                    ch = fmt.charAt(index + 1);
                    result.append(ch);
                    nextIndex += 2;
                    break;
                // Only a run of exactly four E's writes the full day name. Runs of any other
                // length consume the letters and write nothing.
                case 'E':
                    nextIndex += countRepeats(fmt, index, ch);
                    if (nextIndex - index == 4)
                    {
                        result.append(
                                info.getDayName(
                                        info.getCalendar().getDayOfWeek(
                                                dateTime.getCalendarTicks())));
                    }
                    break;
                // Fractional seconds: ticks modulo 10000000 keeps the seven sub-second digits, and
                // dividing by 10^(7 - run length) keeps the leading ones. With a fraction of
                // 1234500, "fff" gives 123 and "FFFFF" gives 12345. F also strips trailing zeros,
                // so a fraction of 1200000 with "FFF" gives 120, trimmed to 12. Runs longer than
                // seven throw.
                case 'F':
                case 'f':
                    boolean remove0s = false;
                    if (ch == 'F')
                    {
                        remove0s = true;
                    }
                    nextIndex += countRepeats(fmt, index, ch);
                    int tokenLen = nextIndex - index;

                    if (tokenLen > 7)
                    {
                        throw new FormatException2("Invalid Format String");
                    }

                    int precision = (int) (dateTime.getTicks() % 10000000);

                    precision = (int) (precision / Math.pow(10, (7 - tokenLen)));

                    // trimLen marks where the fraction digits begin, so trimming never removes
                    // characters written before them.
                    int trimLen = result.length();
                    appendPadded(result, precision, tokenLen);

                    if (remove0s)
                    {
                        // Trim trailing 0's
                        while (result.length() > trimLen
                                && result.charAt(result.length() - 1) == '0')
                        {
                            result.setLength(result.length() - 1);
                        }
                        // if this leaves nothing, we need to remove the point
                        if (precision == 0 && trimLen > 0
                                && result.charAt(trimLen - 1) == '.')
                        {
                            result.setLength(result.length() - 1);
                        }
                    }

                    break;
                // K writes +hh:mm or -hh:mm when an offset is passed in or the kind is 2; in the
                // kind-2 case it uses the default time zone's offset. It writes Z when the kind is
                // 1 and nothing otherwise. Each K is handled on its own, so KK repeats the output.
                case 'K':
                    nextIndex++;
                    // If an offset is passed in, use that
                    if (offsetOrNull != null
                            || dateTime.getKind() == 2L)
                    {
                        TimeSpan2 offset = offsetOrNull != null ? offsetOrNull :
                                TimeZoneHelper.getUtcOffset(TimeZone.getDefault(), dateTime);

                        // A zero offset gets a plus sign. Hours and minutes are printed as
                        // absolute values so the sign appears only once; an offset of minus five
                        // and a half hours prints as -05:30.
                        if (offset.getTicks() >= 0)
                        {
                            result.append('+');
                        }
                        else
                        {
                            result.append('-');
                        }
                        result.append(Int32Utils.formatInt32Pattern(Math.abs(offset.getHours()), "D2"));
                        result.append(':');
                        result.append(Int32Utils.formatInt32Pattern(Math.abs(offset.getMinutes()), "D2"));
                    }
                    else if (dateTime.getKind() == 1L)
                    {
                        result.append('Z');
                    }
                    break;
                // M and MM print the month number padded to the run length, and MMM prints the
                // abbreviated name. Four or more print the genitive name at index month - 1 when
                // the pattern contains a d and info supplies a non-empty genitive list; otherwise
                // they print the plain month name.
                case 'M':
                    nextIndex += countRepeats(fmt, index, ch);
                    int month = info.getCalendar().getMonth(
                            dateTime.getCalendarTicks());
                    if (nextIndex - index <= 2)
                    {
                        appendPadded(result, month, (nextIndex - index));
                    }
                    else
                    {
                        if (nextIndex - index == 3)
                        {
                            result.append(
                                    info.getAbbreviatedMonthName(month));
                        }
                        else
                        {
                            if (containsDayToken(fmt) && info.getMonthGenitiveNames() != null && info.getMonthGenitiveNames().length > 0)
                            {
                                result.append(info.getMonthGenitiveNames()[month - 1]);
                            }
                            else
                            {
                                result.append(info.getMonthName(month));
                            }
                        }
                    }
                    break;
                // Any run of a writes the AM designator when the hour is below 12 and the PM
                // designator otherwise.
                case 'a':
                    nextIndex += countRepeats(fmt, index, ch);
                    {
                        if (dateTime.getHour() < 12)
                        {
                            result.append(info.getAmDesignator());
                        }
                        else
                        {
                            result.append(info.getPmDesignator());
                        }
                    }
                    break;
                // d prints the day of the month unpadded and dd pads it to two digits. ddd writes
                // the abbreviated day-of-week name, and four or more d's write the full day name.
                case 'd':
                    nextIndex += countRepeats(fmt, index, ch);
                    if (nextIndex - index <= 2)
                    {
                        appendPadded(
                                result,
                                info.getCalendar().getDayOfMonth(
                                        dateTime.getCalendarTicks()),
                                (nextIndex - index == 1 ? 1 : 2));
                    }
                    else if (nextIndex - index == 3)
                    {
                        result.append(
                                info.getAbbreviatedDayName(
                                        info.getCalendar().getDayOfWeek(
                                                dateTime.getCalendarTicks())));

                    }
                    else
                    {
                        result.append(
                                info.getDayName(
                                        info.getCalendar().getDayOfWeek(
                                                dateTime.getCalendarTicks())));
                    }
                    break;
                case 'g':
                    nextIndex += countRepeats(fmt, index, ch);
                    result.append(info.getEraName(info.getCalendar().getEra(
                            dateTime.getCalendarTicks())));
                    break;
                // Converts to a 12-hour clock: 13 becomes 1, and both 0 and 12 become 12. A single
                // h is unpadded; longer runs pad to two digits.
                case 'h':
                    nextIndex += countRepeats(fmt, index, ch);
                    int hour = (dateTime.getHour() % 12);
                    if (hour == 0)
                    {
                        hour = 12;
                    }
                    appendPadded(result, hour,
                            (nextIndex - index == 1 ? 1 : 2));
                    break;
                // H, m and s print the hour, minute and second unpadded for a single letter and
                // padded to two digits for longer runs.
                case 'H':
                    nextIndex += countRepeats(fmt, index, ch);
                    appendPadded(result, dateTime.getHour(),
                            (nextIndex - index == 1 ? 1 : 2));
                    break;
                case 'm':
                    nextIndex += countRepeats(fmt, index, ch);
                    appendPadded(result, dateTime.getMinute(),
                            (nextIndex - index == 1 ? 1 : 2));
                    break;
                case 's':
                    nextIndex += countRepeats(fmt, index, ch);
                    appendPadded(result, dateTime.getSecond(),
                            (nextIndex - index == 1 ? 1 : 2));
                    break;
                // A single t writes only the first character of the designator, or nothing if the
                // designator is empty. Longer runs write the whole designator.
                case 't':
                    nextIndex += countRepeats(fmt, index, ch);
                    String timeDesignator = (dateTime.getHour() < 12 ? info.getAmDesignator() : info.getPmDesignator());
                    if (nextIndex - index == 1)
                    {
                        if (timeDesignator.length() >= 1)
                        {
                            result.append(timeDesignator.charAt(0));
                        }
                    }
                    else
                    {
                        result.append(timeDesignator);
                    }
                    break;
                // One or two y's print the year modulo 100, padded to the run length: 2005 gives 5
                // for y and 05 for yy. Longer runs print the whole year padded to the run length,
                // so yyyyy gives 02005.
                case 'y':
                    nextIndex += countRepeats(fmt, index, ch);
                    if (nextIndex - index <= 2)
                    {
                        appendPadded(
                                result,
                                info.getCalendar().getYear(
                                        dateTime.getCalendarTicks()) % 100,
                                nextIndex - index);
                    }
                    else
                    {
                        appendPadded(
                                result,
                                info.getCalendar().getYear(
                                        dateTime.getCalendarTicks()),
                                nextIndex - index);
                    }
                    break;
                // Unlike K, z always writes an offset, taken from the argument or else from the
                // default time zone. z writes the hours unpadded, zz writes two-digit hours, and
                // three or more letters write hh:mm.
                case 'z':
                    nextIndex += countRepeats(fmt, index, ch);
                    TimeSpan2 offset = offsetOrNull != null ? offsetOrNull :
                            TimeZoneHelper.getUtcOffset(TimeZone.getDefault(),
                                    dateTime);

                    if (offset.getTicks() >= 0)
                    {
                        result.append('+');
                    }
                    else
                    {
                        result.append('-');
                    }
                    switch (nextIndex - index)
                    {
                        case 1:
                            result.append(Math.abs(offset.getHours()));
                            break;
                        case 2:
                            result.append(Int32Utils.formatInt32Pattern(Math.abs(offset.getHours()), "D2"));
                            break;
                        default:
                            result.append(Int32Utils.formatInt32Pattern(Math.abs(offset.getHours()), "D2"));
                            result.append(':');
                            result.append(Int32Utils.formatInt32Pattern(Math.abs(offset.getMinutes()), "D2"));
                            break;
                    }
                    break;
                // When dfFI is true the literal : and / are written; otherwise info's time and
                // date separators replace them.
                case ':':
                    result.append(
                            dfFI ? ch : info.getTimeSeparator());
                    nextIndex++;
                    break;
                case '/':
                    result.append(
                            dfFI ? ch : info.getDateSeparator());
                    nextIndex++;
                    break;
                // Any other character, including letters that have no meaning here, is copied
                // unchanged.
                default:
                    result.append(ch);
                    nextIndex++;
                    break;
            }

            index = nextIndex;
        }
        return result.toString();
    }

    /**
     * Reports whether the format contains a 'd' character, returning at the first one found.
     * format uses the result to choose genitive month names.
     */
    private static boolean containsDayToken(String format)
    {
        boolean inQuotes = false;
        for (char c : StringUtils.toCharArray(format))
        {
            if (c == '\'')
            {
                inQuotes = !inQuotes;
            }
            if (c == 'd')
            {
                return true;
            }
        }
        return false;
    }
}
