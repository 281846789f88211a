/*
 * Formats cell values through a CultureInfo2 formatter, with a special case for the date
 * 1899-12-31. formatDate sends text input, other dates and dates whose format check fails straight
 * to formatValue. For a matching 1899-12-31 it formats the next day and then writes zeros over the
 * day digits, so the day reads as 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexMatches;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.system.StringBuilderUtils;

final class DateFormatHelper {
    static String formatValue(CultureInfo2 culture, Object value, String format) {
        if (value == null) {
            return "";
        }
        // An empty format is treated as no format, and "standard" in any letter case is mapped to
        // "General".
        if (format != null && "".equals(format)) {
            format = null;
        }
        if (format != null && "standard".equals(format.toLowerCase())) {
            format = "General";
        }
        NumberFormatter valueFormatter = culture.getFormatter(format, value, false);
        return valueFormatter.render(0, true);
    }

    static boolean matchesFormat(CultureInfo2 culture, String format, Object value) {
        if (format == null) {
            return false;
        }
        // A null format never matches, and only a compare result of 3 counts as a match.
        return culture.compare(culture.parse(format, false), value) == 3;
    }

    static String formatDate(CultureInfo2 info,
                             CalendarDate dt,
                             String format,
                             boolean isText) {
        String aZeroDate;
        if (isText) {
            return DateFormatHelper.formatValue(info, dt, format);
        }
        if (!DateFormatHelper.isZeroDate(dt)) {
            return DateFormatHelper.formatValue(info, dt, format);
        }
        if (!DateFormatHelper.matchesFormat(info, format, dt)) {
            return DateFormatHelper.formatValue(info, dt, format);
        }
        // Example: format "dd/mm/yyyy" renders the next day as "01/01/1900", and the "dd" match at
        // index 0 is replaced to give "00/01/1900".
        aZeroDate = DateFormatHelper.formatValue(info, dt.addDays(1.0), format);
        RegexSplitter aDRegx = new RegexSplitter("d+");
        RegexMatches matches = aDRegx.matchAll(format);
        // The next-day text is returned unchanged when the format has no lowercase d run, or when
        // the last run starts beyond the rendered text. The substitution assumes that positions in
        // the format line up with positions in the output.
        if (matches.getCount() <= 0 || matches.getMatch(matches.getCount() - 1).getIndex() > aZeroDate.length()) {
            return aZeroDate;
        }
        int fromIndex = 0;
        StringBuilder aOut = new StringBuilder();
        for (int index = 0; index < matches.getCount(); ++index) {
            if (matches.getMatch(index).getIndex() > fromIndex) {
                aOut.append(aZeroDate.substring(fromIndex, fromIndex + (matches.getMatch(index).getIndex() - fromIndex)));
            }
            for (int c = 0; c < matches.getMatch(index).getText().length(); ++c) {
                aOut.append('0');
            }
            fromIndex = matches.getMatch(index).getIndex() + matches.getMatch(index).getText().length();
            // The text after the last run is appended once, and only when characters remain.
            if (index != matches.getCount() - 1 || fromIndex > aZeroDate.length() - 1) continue;
            aOut.append(aZeroDate.substring(fromIndex, fromIndex + (aZeroDate.length() - fromIndex)));
        }
        return StringBuilderUtils.toText(aOut);
    }

    private static boolean isZeroDate(CalendarDate value) {
        if (value.getYear() == 1899 && value.getMonth() == 12 && value.getDay() == 31) {
            return true;
        }
        return false;
    }
}
