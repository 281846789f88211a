/*
 * Reformats a date string into the layout given by a pattern such as "dd.mm.yyyy", where runs of
 * y, m, d, H and M are fields and anything else is copied as literal text. convertDate splits the
 * pattern with splitFormat and then takes one of two paths. When the value holds at least as many
 * digit runs or month names as the pattern has fields, rearrangeParts maps them to the fields in
 * order through formatField. Otherwise parseField slices fixed-width fields from the value left to
 * right. Out-parameters are passed as one-element arrays, and month or day errors are signalled by
 * exception message and turned into status codes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class DateFormatConverter extends NumberFormatter {
    /**
     * Lookup table for the switches below, which depend on its order. Indices 0–11 are short month
     * names and 12–22 are long names; there is no separate long "may", so index 4 serves both.
     * Indices 23–32 are the pattern tokens m, mm, mmm, mmmm, d, dd, yy, yyyy, HH and MM. Inserting
     * or reordering entries shifts every case number.
     */
    private static final NameIndex formatTokens = new NameIndex("jan", "feb", "mar", "apr", "may", "jun",
            "jul", "aug", "sep", "oct", "nov", "dec", "january", "february", "march", "april",
            "june", "july", "august", "september", "october", "november", "december", "m", "mm", "mmm",
            "mmmm", "d", "dd", "yy", "yyyy", "HH", "MM");

    static String convertDate(String format, String value) {
        // A null or empty pattern or value returns an empty string rather than throwing.
        if ((StringHelper.isNullOrEmpty(format)) || (StringHelper.isNullOrEmpty(value))) {
            return StringHelper.EMPTY;
        }

        // Tokenises the value into digit runs and English month names; in the alternation the full
        // names come before the three-letter forms, so "January" is matched as one token.
        RegexMatchCollection matches = new Regex2(
                "\\d{1,}|January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec",
                66).matches(value);
        // A value with no digits and no month name is rejected outright.
        if (matches.getCount() <= 0) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"No numbers in value", ": ", value}));
        }

        int[] usedParts = new int[]{0};
        String[] formatParts = splitFormat(format, usedParts);

        int required = usedParts[0];
        // Worked example: pattern "dd.mm.yyyy" and value "5/3/2021" give the tokens 5, 3 and 2021
        // for three fields, so this branch builds "05.03.2021". Tokens beyond the field count are
        // ignored.
        if (matches.getCount() >= required) {
            String[] parts = new String[matches.getCount()];
            for (int i = 0; i < matches.getCount(); i++) {
                parts[i] = matches.get(i).getValue();
            }

            String converted = null;
            int[] error = new int[]{0};
            String[] holder = new String[]{converted};
            rearrangeParts(parts, formatParts, error, holder);
            int status = error[0];
            converted = holder[0];

            if (status == 2) {
                // Wrong number format: possibly date in format 30/25
                if (swapDayAndMonth(formatParts, parts)) {
                    error[0] = status;
                    holder[0] = converted;
                    rearrangeParts(parts, formatParts, error, holder);
                    status = error[0];
                    converted = holder[0];
                }
            }

            // Status 1 returns the built text, while 2 and 3 become exceptions. Hour, minute and
            // unknown-field errors never reach this switch, because rearrangeParts rethrows those
            // exceptions directly.
            switch (status) {
                case 0:
                    break;
                case 1:
                    return converted;
                case 2:
                    throw new ArgumentException3("Incorrect month value");
                case 3:
                    throw new ArgumentException3("Incorrect day value");
                case 4:
                    throw new ArgumentException3("Unknown format substring:");
            }

            return StringHelper.EMPTY;
        } else {
            // Fallback for compact values with fewer tokens than fields. For example, pattern
            // "yyyy-mm-dd" with value "20210305" (one digit run) gives yyyy "2021", mm "03" and dd
            // "05", producing "2021-03-05". Literals come from the pattern and do not advance
            // valuePos, so the value must hold only the field characters, in pattern order.
            TextBuilder sb = new TextBuilder(32);
            int valuePos = 0;
            for (int i0 = 0; i0 < formatParts.length; i0++) {
                String p = formatParts[i0];

                if (isDateLetter(p.charAt(0))) {
                    int[] tempPos = new int[]{valuePos};
                    String part = parseField(p, value, tempPos);
                    valuePos = tempPos[0];
                    sb.append(part);
                } else {
                    sb.append(p);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Swaps the tokens that feed the single-letter "d" and "m" fields. pos counts the date-field
     * runs seen so far, including the current one, so it equals the index into parts that
     * rearrangeParts consumes for that field. Returns false and leaves parts unchanged unless the
     * pattern has both an exact "d" and an exact "m" field; "dd" and "mm" do not qualify.
     */
    private static boolean swapDayAndMonth(String[] formatParts, String[] parts) {
        byte dayPos = -1, monthPos = -1;
        // search for day
        byte pos = -1;
        for (byte i0 = 0; i0 < formatParts.length; i0++) {
            if (isDateLetter(formatParts[i0].charAt(0))) {
                pos++;
            }
            if (StringHelper.equals(formatParts[i0], "d")) {
                dayPos = pos;
                break;
            }
        }

        if (dayPos >= 0) {
            // search for month
            pos = -1;
            for (byte i0 = 0; i0 < formatParts.length; i0++) {
                if (isDateLetter(formatParts[i0].charAt(0))) {
                    pos++;
                }
                if (StringHelper.equals(formatParts[i0], "m")) {
                    monthPos = pos;
                    break;
                }
            }

            if (monthPos >= 0) {
                String temp = parts[monthPos];
                parts[monthPos] = parts[dayPos];
                parts[dayPos] = temp;
                return true;
            } else {
                return false; //not found
            }
        } else {
            return false; //not found
        }
    }

    /**
     * Walks the pattern, consuming one token from parts for each field in order through index.
     * Month and day failures are recognised by exception message and reported through status. Any
     * other ArgumentException3, such as an hour, minute or unknown-field error, is rethrown to the
     * caller.
     */
    private static void rearrangeParts(String[] parts, String[] formatParts, int[] status, String[] converted) {
        /* Status values:
         * 1 is OK
         * 2 is wrong month number
         * 3 is wrong day number*/
        status[0] = 1;

        TextBuilder sb = new TextBuilder(32);
        int index = 0;
        try {
            for (int pi = 0; pi < formatParts.length; pi++) {
                String p = formatParts[pi];

                if (isDateLetter(p.charAt(0))) {
                    String value = formatField(p, parts[index++]);
                    sb.append(value);
                } else {
                    sb.append(p);
                }
            }
        } catch (ArgumentException3 ex) {
            if ("Incorrect month value".equals(ex.getMessage())) {
                status[0] = 2;
            } else if ("Incorrect day value".equals(ex.getMessage())) {
                status[0] = 3;
            } else {
                throw ex;
            }
        }

        // Written even after a month or day failure, holding the text built before the failing
        // field.
        converted[0] = sb.toString();
    }

    /**
     * Returns the canonical capitalisation of a month name only when the pattern is mmm or mmmm
     * and the token is a name of the matching length, in any case (for example "MARCH" gives
     * "March"). Otherwise it returns null, so formatField falls through to numeric handling. "May"
     * is accepted by both patterns because its short and long forms are the same.
     */
    private static String getMonthName(String p, String part) {
        if ("mmm".equals(p)) {
            int i = formatTokens.indexOf(StringHelper.toLowerCase(part));
            switch (i) {
                case 0: //jan
                    return "Jan";
                case 1: //feb
                    return "Feb";
                case 2: //mar
                    return "Mar";
                case 3: //apr
                    return "Apr";
                case 4: //may
                    return "May";
                case 5: //jun
                    return "Jun";
                case 6: //jul
                    return "Jul";
                case 7: //aug
                    return "Aug";
                case 8: //sep
                    return "Sep";
                case 9: //oct
                    return "Oct";
                case 10: //nov 
                    return "Nov";
                case 11: //dec
                    return "Dec";
            }
        }

        if ("mmmm".equals(p)) {
            int i = formatTokens.indexOf(StringHelper.toLowerCase(part));
            switch (i) {
                case 4: //may
                    return "May";
                case 12: //january
                    return "January";
                case 13: //february
                    return "February";
                case 14: //march
                    return "March";
                case 15: //april
                    return "April";
                case 16: // june
                    return "June";
                case 17: // july
                    return "July";
                case 18: // august
                    return "August";
                case 19: // september
                    return "September";
                case 20: // october
                    return "October";
                case 21: // november
                    return "November";
                case 22: //december
                    return "December";
            }
        }

        return null;
    }

    /**
     * A named month token is returned as is; otherwise the token is parsed as a short and checked
     * against the range of its field. Range errors throw with the exact message strings that
     * rearrangeParts compares against, so those texts must stay in step.
     */
    private static String formatField(String p, String part) {
        // Check for month named value
        String monthName = getMonthName(p, part);
        if (!StringHelper.isNullOrEmpty(monthName)) {
            return monthName;
        }

        // month in digital value
        short num = ShortHelper.parse(part);
        int i = formatTokens.indexOf(p);
        switch (i) {
            case 23: //month 1..12
                if (num >= 1 && num <= 12) {
                    return ShortHelper.toText(num);
                } else {
                    throw new ArgumentException3("Incorrect month value");
                }
            case 24: //month 01..12
                if (num >= 1 && num <= 12) {
                    // Zero-pads to two digits, so 3 becomes "03".
                    return StringHelper.format(CultureInfo2.getInvariant(), "{0:D2}", new Object[]{Short.valueOf(num)});
                } else {
                    throw new ArgumentException3("Incorrect month value");
                }
            case 25: //short month
                // A numeric token under mmm or mmmm becomes an invariant-culture month name, so 3
                // gives "Mar" or "March".
                DateTime dt = new DateTime(1, num, 1);
                return dt.format("MMM", CultureInfo2.getInvariant());
            case 26: //long month
                dt = new DateTime(1, num, 1);
                return dt.format("MMMM", CultureInfo2.getInvariant());
            case 27: //day 1..31
                if (num >= 1 && num <= 31) {
                    return ShortHelper.toText(num);
                } else {
                    throw new ArgumentException3("Incorrect day value");
                }
            case 28: //day 01..31
                if (num >= 1 && num <= 31) {
                    return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                } else {
                    throw new ArgumentException3("Incorrect day value");
                }
            case 29: //year 05
                // Keeps only the last two digits, so 2005 gives "05".
                return StringHelper.format("{0:D2}", new Object[]{Integer.valueOf(num % 100)});
            case 30: //year 2005
                // Two-digit years pivot at 50: 51–99 become 1951–1999 and 0–50 become 2000–2050,
                // so "07" gives "2007". Values of 100 or more are only padded to four digits.
                if (num < 100) {
                    if (num > 50) {
                        num += 1900;
                    } else {
                        num += 2000;
                    }
                }
                return StringHelper.format("{0:D4}", new Object[]{Short.valueOf(num)});
            case 31: //hours
                // Hours accept 0–24 and minutes accept 0–60, both inclusive.
                if (num >= 0 && num <= 24) {
                    return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                } else {
                    throw new ArgumentException3("Incorrect hour value");
                }
            case 32: //minutes
                if (num >= 0 && num <= 60) {
                    return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                } else {
                    throw new ArgumentException3("Incorrect minute value");
                }
        }

        // Any other field run, such as "ddd" or "yyy", ends here.
        throw new ArgumentException3(StringHelper.concat(new String[]{"Unknown format substring:", p}));
    }

    /**
     * Reads one field from value at valuePos and advances it by the field's fixed width: one
     * character for m and d, two for mm, dd, yy, HH and MM, and four for yyyy. Values under 10
     * from two-character fields are re-emitted zero-padded. Year fields are copied without parsing
     * or checks.
     */
    private static String parseField(String p, String value, int[] valuePos) {
        String val;
        int i = formatTokens.indexOf(p);
        switch (i) {
            case 23: //month 1..12
                val = StringHelper.substring(value, valuePos[0], 1);
                short num = ShortHelper.parse(val);
                // Single-character fields check only the lower bound, since one digit cannot
                // exceed 9.
                if (num < 1) {
                    throw new ArgumentException3("Incorrect month value");
                }

                valuePos[0] += 1;
                return val;
            case 24: //month 01..12
                val = StringHelper.substring(value, valuePos[0], 2);
                num = ShortHelper.parse(val);
                if (num >= 1 && num <= 12) {
                    valuePos[0] += 2;
                    if (num < 10) {
                        return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                    }

                    return val;
                } else {
                    throw new ArgumentException3("Incorrect month value");
                }
            case 27: //day 1..31
                val = StringHelper.substring(value, valuePos[0], 1);
                num = ShortHelper.parse(val);
                if (num < 1) {
                    throw new ArgumentException3("Incorrect day value");
                }

                valuePos[0] += 1;
                return val;
            case 28: //day 01..31
                val = StringHelper.substring(value, valuePos[0], 2);
                num = ShortHelper.parse(val);
                if (num >= 1 && num <= 31) {
                    valuePos[0] += 2;
                    if (num < 10) {
                        return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                    }

                    return val;
                } else {
                    throw new ArgumentException3("Incorrect day value");
                }
            case 29: //year 05
                val = StringHelper.substring(value, valuePos[0], 2);
                valuePos[0] += 2;
                return val;
            case 30: //year 2005
                val = StringHelper.substring(value, valuePos[0], 4);
                valuePos[0] += 4;
                return val;
            case 31: //hours
                val = StringHelper.substring(value, valuePos[0], 2);
                num = ShortHelper.parse(val);
                if (num >= 0 && num <= 24) {
                    valuePos[0] += 2;
                    if (num < 10) {
                        return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                    }

                    return val;
                } else {
                    throw new ArgumentException3("Incorrect hour value");
                }
            case 32: //minutes
                val = StringHelper.substring(value, valuePos[0], 2);
                num = ShortHelper.parse(val);
                if (num >= 0 && num <= 60) {
                    valuePos[0] += 2;
                    if (num < 10) {
                        return StringHelper.format("{0:D2}", new Object[]{Short.valueOf(num)});
                    }

                    return val;
                } else {
                    throw new ArgumentException3("Incorrect minute value");
                }
        }

        throw new ArgumentException3(StringHelper.concat(new String[]{"Unknown format substring:", p}));
    }

    /**
     * Splits the pattern into alternating field runs and literal runs, so "dd.mm.yyyy" becomes dd,
     * ".", mm, "." and yyyy. The number of field runs is counted into usedParts[0].
     */
    private static String[] splitFormat(String format, int[] usedParts) {
        usedParts[0] = 0;
        GenericList<String> parts = new GenericList<String>();

        int i = 0;
        while (i < format.length()) {
            String part;
            if (isDateLetter(format.charAt(i))) {
                int[] tempI = new int[]{i};
                part = readRun(format, tempI);
                i = tempI[0];
                usedParts[0]++;
            } else {
                int[] tempI = new int[]{i};
                part = readLiteral(format, tempI);
                i = tempI[0];
            }

            if (part.length() > 0) {
                parts.addItem(part);
            }
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Collects a run of one repeated letter, so "mmdd" splits into mm and dd, while "dmy" gives
     * three one-letter fields.
     */
    private static String readRun(String format, int[] pos) {
        char first = format.charAt(pos[0]);
        String part = StringHelper.EMPTY;
        while (pos[0] < format.length() &&
                format.charAt(pos[0]) == first) {
            part = StringHelper.appendChar(part, format.charAt(pos[0]++));
        }

        return part;
    }

    private static String readLiteral(String format, int[] pos) {
        String part = StringHelper.EMPTY;
        while (pos[0] < format.length() && !isDateLetter(format.charAt(pos[0]))) {
            part = StringHelper.appendChar(part, format.charAt(pos[0]++));
        }

        return part;
    }

    /**
     * Case-sensitive: lowercase m is month, uppercase M is minutes and uppercase H is hours, while
     * 'D' or 'Y' count as literal text.
     */
    private static boolean isDateLetter(char ch) {
        return ch == 'y' || ch == 'm' || ch == 'd' || ch == 'M' || ch == 'H';
    }
}
