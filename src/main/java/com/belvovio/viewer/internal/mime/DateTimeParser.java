/*
 * Parses date strings into a DateTime plus a separate time-zone offset, handing both back through
 * one-element arrays used as out-parameters. parseRecord tries a primary pattern first and, when
 * it does not match, delegates to tryReadFallback, which tries three more patterns in turn and
 * then exact and general DateTime parsing. Both paths read numbered regex groups, expand short
 * years, map month names through parseMonth and pass the offset to DateTime.applyTimeZone. tryRead
 * wraps parseRecord and turns any RuntimeException into a false result with MIN_VALUE and a zero
 * offset.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.bundled.office.mime.runtime.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.bundled.office.mime.runtime.exceptions.FormatException2;

class DateTimeParser {
    /**
     * Element 0 of each array receives its result through copyTo, so callers must pass arrays
     * holding at least one element.
     */
    public static boolean tryRead(String dateString, DateTime[] tempDate, TimeSpan2[] tempTimeZone) {

        try {
            // parseRecord writes tempTimeZone[0] itself, so only the date needs copying here.
            parseRecord(dateString, tempTimeZone).copyTo(tempDate[0]);
            return true;
        } catch (RuntimeException ex)
        {
            // Both outputs are reset, discarding any offset parseRecord had already stored before
            // failing.
            TimeSpan2.ZERO.copyTo(tempTimeZone[0]);
            DateTime.MIN_VALUE.copyTo(tempDate[0]);
            return false;
        }
    }

    /**
     * Returns true with the date, adjusted by any matched offset, in tempDate[0], or false with
     * MIN_VALUE there. The offset is zeroed first and stays zero unless the matched pattern has a
     * time-zone group.
     */
    public static boolean tryReadFallback(String dateString, DateTime[] tempDate, TimeSpan2[] tempTimeZone) {
        TimeSpan2.ZERO.copyTo(tempTimeZone[0]);

        // group indexes of the first pattern; the other patterns use their own
        int monthIndex = 10;
        int dayIndex = 4;
        int monthNumberIndex = 9;
        int yearIndex = 14;
        int hourIndex = 16;
        int minuteIndex = 17;
        int secondIndex = 19;
        int timeZoneIndex = 23;

        // Each pattern has its own group layout, so the index variables are reassigned before each
        // later pattern is tried; the values set above belong to this first pattern.
        Match2 match = Pattern2.match(dateString, StringHelper.concatStrings(new String[]{}));
        if (!match.isSuccess()) {
            match = Pattern2.match(dateString,
                    XorStrings.decode(new byte[]{}) + PictureProperties.getRegexPart()
                    + XorStrings.decode(new byte[]{}));

            // These reassignments run even if this second pattern also fails, and the third branch
            // then overwrites them.
            monthIndex = 5;
            dayIndex = 6;
            monthNumberIndex = 4;
            yearIndex = 16;
            hourIndex = 7;
            minuteIndex = 8;
            secondIndex = 10;
            timeZoneIndex = 14;
        }
        if (!match.isSuccess()) {
            match = Pattern2.match(dateString, XorStrings.decode(new byte[]{}));

            monthIndex = 3;
            dayIndex = 4;
            monthNumberIndex = -1;
            yearIndex = 14;
            hourIndex = 5;
            minuteIndex = 6;
            secondIndex = 8;
            timeZoneIndex = -1;
        }

        // With no pattern matched, an exact parse under a fixed culture is tried, then the general
        // DateTime.parse; a null or empty string fails at once.
        if (!match.isSuccess()) {
            if (!StringHelper.isNullOrEmpty(dateString)) {
                if (DateTime.tryParseExact(dateString, new String[]{}
                        , new CultureInfo2(XorStrings.decode(new byte[]{}))
                        , 0
                        , tempDate)) {

                    return true;

                }


                try {
                    // Only FormatException2 is caught, so any other exception from parse reaches
                    // the caller.
                    DateTime date = DateTime.parse(dateString);
                    date.copyTo(tempDate[0]);
                    return true;
                } catch (FormatException2 ex2) {
                    DateTime.MIN_VALUE.copyTo(tempDate[0]);
                    return false;
                }

            } else {
                DateTime.MIN_VALUE.copyTo(tempDate[0]);
                return false;
            }
        }

        try {
            int year = Int32.parse(match.getGroups().get(yearIndex).getValue());
            // Years below 1000 count as short years: 0 to 49 gain 2000 and 50 to 999 gain 1900, so
            // 07 becomes 2007 and 98 becomes 1998.
            if (year < 1000) {
                if (year < 50)
                    year += 2000;
                else
                    year += 1900;
            }

            // The month defaults to 1 when the name group took no part; a matched numeric month
            // group then overrides the name.
            int month = match.getGroups().get(monthIndex).isSuccess() ?
                    parseMonth(match.getGroups().get(monthIndex).getValue()) :
                    1;

            if (match.getGroups().get(monthNumberIndex).isSuccess())
                month = Int32.parse(match.getGroups().get(monthNumberIndex).getValue());

            // A missing day defaults to 1 and missing time parts to 0.
            int day = (match.getGroups().get(dayIndex).isSuccess() ? Int32.parse(match.getGroups().get(dayIndex).getValue()) : 1);
            int hour = (match.getGroups().get(hourIndex).isSuccess() ? Int32.parse(match.getGroups().get(hourIndex).getValue()) : 0);
            int minutes = (match.getGroups().get(minuteIndex).isSuccess() ? Int32.parse(match.getGroups().get(minuteIndex).getValue()) : 0);
            int seconds = (match.getGroups().get(secondIndex).isSuccess() ? Int32.parse(match.getGroups().get(secondIndex).getValue()) : 0);

            if (match.getGroups().get(timeZoneIndex).isSuccess()) {
                TimeSpan2 ts = PictureProperties.parseOffset(match.getGroups().get(timeZoneIndex).getValue());
                ts.copyTo(tempTimeZone[0]);
            }

            // Milliseconds are always 0 here; the offset, zero unless a zone group matched, is
            // applied through applyTimeZone.
            DateTime date = DateTime.applyTimeZone(
                    new DateTime(year, month, day,
                            hour, minutes, seconds, 0, 1L),
                    tempTimeZone[0]);
            date.copyTo(tempDate[0]);

            return true;


        } catch (RuntimeException ex) {
            // Any runtime failure while reading groups, such as a non-numeric value or an unknown
            // month name, yields false rather than an exception.
            DateTime.MIN_VALUE.copyTo(tempDate[0]);
            return false;
        }
    }

    /**
     * Returns the offset-adjusted date and puts the offset in tempTimeZone[0]; throws
     * FormatException2 for null or empty input, for input no pattern accepts, and for matched
     * input whose fields fail to convert.
     */
    public static DateTime parseRecord(String dateString, TimeSpan2[] tempTimeZone) {

        TimeSpan2.ZERO.copyTo(tempTimeZone[0]);

        if (StringHelper.isNullOrEmpty(dateString))
            throw new FormatException2(XorStrings.decode(new byte[]{}));

        String Rfc822DatePattern = StringHelper.concatStrings(new String[]{
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{})
                        + PictureProperties.getRegexPart() + "))"});

        Match2 match = new Pattern2(Rfc822DatePattern).match(dateString);

        // The fallback reports through an out-array, so its result is copied into a fresh DateTime
        // that this method can return.
        if (!match.isSuccess()) {
            DateTime dt = new DateTime();
            DateTime[] result = {dt};
            boolean parsed = tryReadFallback(dateString, result, tempTimeZone);
            result[0].copyTo(dt);
            if (parsed) {
                return dt;
            } else {
                throw new FormatException2(XorStrings.decode(new byte[]{}));
            }
        }

        try {
            // This pattern's fixed layout puts the day in group 4, month name in 8, year in 12,
            // time in 14, 16 and 18, and offset in 19.
            int year = Int32.parse(match.getGroups().get(12).getValue());
            if (year < 1000) {
                if (year < 50)
                    year += 2000;
                else
                    year += 1900;
            }

            // Unlike the fallback, the month name is mandatory here; parseMonth throws for a name
            // it does not know.
            int month = parseMonth(match.getGroups().get(8).getValue());

            int day = (match.getGroups().get(4).isSuccess() ? Int32.parse(match.getGroups().get(4).getValue()) : 1);
            int hour = (match.getGroups().get(14).isSuccess() ? Int32.parse(match.getGroups().get(14).getValue()) : 0);
            int minute = (match.getGroups().get(16).isSuccess() ? Int32.parse(match.getGroups().get(16).getValue()) : 0);
            int second = (match.getGroups().get(18).isSuccess() ? Int32.parse(match.getGroups().get(18).getValue()) : 0);
            int millisecond = 0;

            if (match.getGroups().get(19).isSuccess()) {
                TimeSpan2 ts = PictureProperties.parseOffset(match.getGroups().get(19).getValue());
                ts.copyTo(tempTimeZone[0]);
            }

            return DateTime.applyTimeZone(
                    new DateTime(year, month, day, hour, minute, second, millisecond, 1L),
                    tempTimeZone[0]);

        } catch (RuntimeException ex) {
            // Conversion errors are rethrown as FormatException2 with the original exception as
            // cause.
            throw new FormatException2(XorStrings.decode(new byte[]{}), ex);
        }
    }

    /**
     * Twelve month names in calendar order; parseMonth returns an entry's index plus one.
     */
    private static final String[] monthNames = new String[]{
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})
    };

    /**
     * Linear search using StringHelper.valueEquals, so a match at index 2 returns 3; throws
     * FormatException2 when no name matches.
     */
    private static int parseMonth(String s) {
        for (int i = 0; i < 12; i++) {
            if (StringHelper.valueEquals(s, monthNames[i])) {
                return i + 1;
            }
        }
        throw new FormatException2(XorStrings.decode(new byte[]{}));
    }
}
