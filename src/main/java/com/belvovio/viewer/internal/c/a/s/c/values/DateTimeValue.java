/*
 * Turns a date string into a DateTime and remembers which format matched, so inject can write the
 * value back in that same shape. Parsing first uses tryParse, which checks a fixed list of formats
 * and then a general parse. If both fail and the text contains a 'T', it is split into a date and
 * a time of day (optionally with a '-' part), and the pieces are added together. The value passes
 * through copy() whenever it is set or read.
 */
package com.belvovio.viewer.internal.c.a.s.c.values;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.c.globalization.CultureInfo;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.BaseInjectable;
import com.belvovio.viewer.internal.arrays2.DateTime;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan;

/**
 * Date/time value
 */
public final class DateTimeValue extends BaseInjectable {

    /**
     * The order matters because tryParse stops at the first entry that matches. Shorter formats
     * are therefore tried before longer ones.
     */
    private final String[] dateFormats = new String[]{"yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-ddTHH:mmTZD", "yyyy-MM-ddTHH:mm:ssTZD", "yyyy-MM-ddTHH:mm:ss.sTZD", "yyyy-MM-ddTHH:mm:ss"};
    private String pattern;
    private DateTime dateTime = new DateTime();


    /**
     * Initializes a new instance of the class.
     *
     * @param value The date and time.
     */
    public DateTimeValue(DateTime value) {
        setDateTime(value.copy());
        // A value built directly from a DateTime is always printed with this date-only pattern.
        pattern = "yyyy-MM-dd";
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param dateString The date and time.
     */
    public DateTimeValue(String dateString) {
        if (StringUtil.isEmpty(dateString))
            throw new ArgumentNullException("dateString");

        boolean ok = false;
        DateTime result = new DateTime();
        // Single-element arrays act as out parameters for tryParse. Their contents are copied back
        // into local objects afterwards.
        DateTime[] resultOut = {result};
        String[] patternOut = {pattern};
        boolean parsed = tryParse(dateString, resultOut, patternOut);
        resultOut[0].copyTo(result);
        // After a failed parse this is null. It stays null in the no-'-' branch below, so inject
        // then falls back to plain toString.
        pattern = patternOut[0];

        if (parsed) {
            setDateTime(result.copy());
            ok = true;
        } else if (StringUtil.contains(dateString, StringUtil.repeat('T', 1))) {
            String[] parts = StringUtil.split(dateString, 'T');
            if (parts.length == 2) {
                DateTime datePart = new DateTime();
                String datePattern = null;
                DateTime[] datePartOut = {datePart};
                String[] datePatternOut = {datePattern};
                boolean datePartParsed = tryParse(parts[0], datePartOut, datePatternOut);
                datePartOut[0].copyTo(datePart);
                String parsedDatePattern = datePatternOut[0];

                if (datePartParsed) {
                    // A '-' in the time part is read as a time and a second span. For example,
                    // 10:30-02:00 splits into 10:30 and 02:00, and both spans are added to the
                    // date.
                    if (StringUtil.contains(parts[1], StringUtil.repeat('-', 1))) {
                        pattern = "yyyy-MM-ddTHH:mm:ssTZD";
                        String[] timezoneParts = StringUtil.split(parts[1], '-');
                        // Any count other than two pieces, or a TimeSpan.parse failure inside the
                        // try, leaves ok false and ends in ArgumentException.
                        if (timezoneParts.length == 2) {
                            TimeSpan timezoneHours = new TimeSpan();
                            try {
                                TimeSpan.parse(timezoneParts[1]).copyTo(timezoneHours);
                                setDateTime(datePart.add(TimeSpan.parse(timezoneParts[0]).copy())
                                        .add(timezoneHours.copy()).copy());
                                ok = true;
                            } catch (RuntimeException e) {
                                ok = false;
                            }
                        }
                    } else {
                        // Without a '-', the whole time part is parsed as one TimeSpan. A failure
                        // here is not caught, so it propagates from TimeSpan.parse instead of
                        // becoming the ArgumentException below.
                        setDateTime(datePart.add(TimeSpan.parse(parts[1]).copy().copy()).copy());
                        ok = true;
                    }
                }
            }
        }

        if (!ok) {
            throw new ArgumentException(StringUtil.format("Invalid date format: {0}", dateString), "dateString");
        }
    }


    /**
     * Gets the date and time.
     *
     * @return The date and time.
     */
    public final DateTime getDateTime() {
        return dateTime.copy();
    }

    /**
     * Sets the date and time.
     *
     * @param value The date and time.
     */
    void setDateTime(DateTime value) {
        dateTime = value.copy();
    }


    @Override
    public String inject() {
        // A null pattern falls back to the default DateTime text.
        return pattern == null ? getDateTime().toString() : getDateTime().toString(pattern);
    }


    /**
     * Tries the known formats first, then a general parse; on success stores the value and the matched format.
     */
    private boolean tryParse(String text, DateTime[] result, String[] format) {
        // The outputs are reset first, so a failed call leaves MIN_VALUE and a null format.
        DateTime.MIN_VALUE.copyTo(result[0]);
        format[0] = null;
        DateTime parsedValue = DateTime.MIN_VALUE.copy();

        for (String candidate : dateFormats) {
            DateTime[] parsedOut = {parsedValue};
            // Each candidate is matched exactly with the invariant culture. The first success
            // records its format and returns.
            boolean parsed = DateTime.tryParseExact(text, candidate, CultureInfo.getInvariantCulture(), 0, parsedOut);
            parsedOut[0].copyTo(parsedValue);
            if (parsed) {
                format[0] = candidate;
                parsedValue.copyTo(result[0]);
                return true;
            }
        }

        try {
            // The general parse runs only when no listed format matched. If it throws, the method
            // returns false; otherwise the value gets the fixed output format below.
            DateTime.parse(text, CultureInfo.getInvariantCulture(), 128).copyTo(parsedValue);
        } catch (RuntimeException e) {
            return false;
        }

        format[0] = "yyyy-MM-ddTHH:mm:ssZ";
        parsedValue.copyTo(result[0]);
        return true;
    }

}
