/*
 * Date helpers for license checks: parseDate builds a fresh SimpleDateFormat from the given
 * pattern on every call, so no formatter instance is shared between calls, and formatDateRange
 * puts two dates in display format into the subscription message.
 */
package com.belvovio.viewer.internal.layout6;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.belvovio.viewer.internal.arrays.StringOps;

final class DateUtils {
    static Date parseDate(String format, String text) throws ParseException {
        return new SimpleDateFormat(format).parse(text);
    }

    static String formatDateRange(Date start, Date end) {
        SimpleDateFormat formatter = new SimpleDateFormat(StringConstants.DISPLAY_DATE_FORMAT);
        // The start date fills the first argument slot of the message format and the end date the
        // second.
        return StringOps.format(StringConstants.SUBSCRIPTION_EXPIRED_FORMAT, new Object[] {formatter.format(start), formatter.format(end)});
    }
}
