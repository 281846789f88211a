/*
 * Keeps a date-time in two places: the base entity, and a ValuedProperty that also carries a
 * calendar and a UTC flag, which the UTC and time-zone accessors read and write. parseDate turns
 * text into a DateTime. Text containing '-' goes to free-form parsing; other text goes to one of
 * four fixed patterns, chosen by where 'T' and 'Z' sit. toString joins the base text, a 'T' and
 * the holder's text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.mime.common.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class DateTimeProperty2 extends DefaultDateBase {
    private static final String DATE_FORMAT = XorStrings.decode(new byte[] {});
    private static final String DATE_UTC_FORMAT = XorStrings.decode(new byte[] {});
    private static final String DATE_TIME_FORMAT = XorStrings.decode(new byte[] {});
    private static final String DATE_TIME_UTC_FORMAT = XorStrings.decode(new byte[] {});

    private final ValuedProperty timeZoneHolder;

    public boolean isUtc() {
        return timeZoneHolder.isQuoted();
    }

    public void setUtc(boolean value) {
        timeZoneHolder.setQuoted(value);
    }

    public CalendarInfo getTimeZone() {
        return timeZoneHolder.getCalendar();
    }

    public void setTimeZone(CalendarInfo value) {
        timeZoneHolder.setCalendar(value);
    }

    public static DateTime parseDate(String value) {
        // A null value fails here, before any character search, so every constructor taking a
        // String rejects null the same way.
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[] {}));

        // (char) 90 is 'Z'. A 'Z' anywhere in the text selects style flags 0x50; otherwise 0 is
        // passed. The same flags reach both the free-form and the fixed-pattern parse.
        int styles = StringHelper.indexOfChar(value, (char) 90) != -1 ? 0x50 : 0;

        // (char) 45 is '-'. Its presence alone sends the text to DateTime.parse and skips the
        // pattern choice below.
        if (StringHelper.indexOfChar(value, (char) 45) != -1) {
            return DateTime.parse(value, null, styles);
        } else {

            // the pattern depends on where 'T' and 'Z' appear in the value
            String pattern = DATE_TIME_UTC_FORMAT;

            // (char) 84 is 'T'. Only a 'T' at index 8 swaps the default away from
            // DATE_TIME_UTC_FORMAT. Both 'Z' checks look at the first 'Z', so at most one of the
            // two overrides can apply: 'Z' at 15 picks DATE_UTC_FORMAT, and 'Z' at 13 picks
            // DATE_TIME_FORMAT.
            if (StringHelper.indexOfChar(value, (char) 84) == 8) {
                pattern = DATE_FORMAT;
                if (StringHelper.indexOfChar(value, (char) 90) == 15)
                    pattern = DATE_UTC_FORMAT;

                if (StringHelper.indexOfChar(value, (char) 90) == 13)
                    pattern = DATE_TIME_FORMAT;
            }

            // Text starting with this fixed prefix returns a copy of DateTime.DEFAULT_VALUE
            // without any parsing.
            if (StringHelper.startsWith(value, XorStrings.decode(new byte[] {}))) return DateTime.DEFAULT_VALUE.copy();

            try {
                return DateTime.parseExact(value, pattern, null, styles);
            } catch (FormatException2 ex) {
                // A failed exact parse is rethrown only when the text matches this regular
                // expression. Any other unparsable text quietly yields a copy of the default
                // value.
                if (Pattern2.matches(value, XorStrings.decode(new byte[] {})))
                    throw ex;

                return DateTime.DEFAULT_VALUE.copy();
            }
        }
    }

    public DateTimeProperty2() {
        // The base constructor and this line each call DateTime.now() separately, so the two
        // stored values come from two readings of the clock.
        timeZoneHolder = new ValuedProperty(DateTime.now().copy(), CalendarInfo.getDefault());
    }

    public DateTimeProperty2(DateTime value) {
        super(value.copy());
        timeZoneHolder = new ValuedProperty(value.copy(), CalendarInfo.getDefault());
    }

    public DateTimeProperty2(DateTime value, boolean isUtc) {
        super(value.copy());
        timeZoneHolder = new ValuedProperty(value.copy(), CalendarInfo.getDefault(), isUtc);
    }

    public DateTimeProperty2(String value) {
        // Delegates with a null calendar, so the holder is built with whatever the ValuedProperty
        // does with a null calendar.
        this(value, null);
    }

    public DateTimeProperty2(DateTime value, CalendarInfo calendar) {
        super(value.copy());
        timeZoneHolder = new ValuedProperty(value.copy(), calendar);
    }

    public DateTimeProperty2(String value, CalendarInfo calendar) {
        // parseDate runs twice, once per store. Text that throws during parsing therefore fails
        // before the holder is created.
        super(parseDate(value).copy());
        timeZoneHolder = new ValuedProperty(parseDate(value).copy(), calendar, StringHelper.endsWith(value, ""));
    }

    public DateTimeProperty2(boolean isUtc) {
        timeZoneHolder = new ValuedProperty(DateTime.now().copy(), CalendarInfo.getDefault(), isUtc);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper(super.toString());
        // A 'T' separates the base text from the holder's text in the combined output.
        result.appendChar((char) 84);
        result.append(timeZoneHolder.toString());
        return result.toString();
    }
}
