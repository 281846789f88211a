/*
 * Static text helpers used on property-style text. cleanText removes fixed substrings and spaces
 * and maps one substring to a newline. removeNewlines replaces each newline with a fixed string.
 * findValue looks up name=value lines. parseTimestamp rearranges a compact date-time into a
 * formatted string, parses it under the invariant culture and tags it with a kind flag.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.formats.email.mime.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.formats.email.mime.runtime.exceptions.FormatException2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

class TextHelper {
    static String cleanText(String text) {
        if (text == null) {
            return null;
        }

        // The replacements run innermost first: two decoded substrings are removed, then every
        // space, then a last decoded substring becomes a newline. Each step sees the output of the
        // step before it.
        return StringHelper.replaceString(
                StringHelper.replaceString(
                        StringHelper.replaceString(
                                StringHelper.replaceString(text, XorStrings.decode(new byte[]{}), ""),
                                XorStrings.decode(new byte[]{}), ""),
                        " ", ""),
                XorStrings.decode(new byte[]{}), "\n");
    }

    static String removeNewlines(String text) {
        // A null input stays null instead of reaching replaceString.
        return text == null ? null : StringHelper.replaceString(
                text,
                "\n",
                XorStrings.decode(new byte[]{}));
    }

    static String findValue(String[] lines, String name) {
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String[] values = StringHelper.split(line, '=');
            String propName = values[0];

            // The first line whose part before '=' compares equal to name wins, so later
            // duplicates are ignored. Null is returned when none matches.
            if (StringHelper.compareWithCase(propName, name, true) == 0) {
                return values[1];
            }
        }

        return null;
    }

    static DateTime parseTimestamp(String text) {
        Preconditions.requireNonNull(text, XorStrings.decode(new byte[]{}));

        // Starts at 0 and becomes 1 when the check below matches; it is passed on to
        // DateTime.specifyKind.
        long flags = 0L;
        if (StringHelper.contains(text, "")) {
            flags = 1L;
        }

        String value = StringHelper.replaceString(text, "", "");
        if (StringHelper.indexOfWithComparison(value, "", (short) 4) == -1) {
            value = StringHelper.format(
                    XorStrings.decode(new byte[]{}),
                    new Object[]{});
        }

        String compact = StringHelper.replaceString(value, "", "");
        try {
            // compact layout: date digits from index 0, time digits from index 8
            String year = StringHelper.substring(compact, 0, 4);
            // substring takes a start and a length. With compact "12345678901234", year is "1234",
            // monthDay is "5678" and time is "901234".
            String monthDay = StringHelper.substring(compact, 4, 4);
            String time = StringHelper.substring(compact, 8, 6);
            // The colon at index 4 is inserted first so that index 2 still points into the
            // original digits. Continuing the example, the arguments are "56-78", "-", "1234", " "
            // and "90:12:34".
            String formatted = StringHelper.format(
                    XorStrings.decode(new byte[]{}),
                    new Object[]{
                            StringHelper.insertAt(monthDay, 2, "-"),
                            "-",
                            year,
                            " ",
                            StringHelper.insertAt(StringHelper.insertAt(time, 4, ":"), 2, ":")});
            // Parsing under the invariant culture keeps the result independent of the machine's
            // locale settings.
            return DateTime.specifyKind(DateTime.parse(formatted, CultureInfo2.getInvariantCulture()), flags);
        } catch (FormatException2 e) {
            // The message carries value, the text before the final compaction, not compact.
            throw new RecurrenceException2(StringHelper.format(
                    XorStrings.decode(new byte[]{}),
                    new Object[]{value}));
        }
    }
}
