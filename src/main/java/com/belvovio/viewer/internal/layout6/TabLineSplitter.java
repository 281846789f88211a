/*
 * Splits a line on tabs while treating double-quoted fields as text in which tabs are kept. A
 * quote at the start of a field opens a quoted field when it begins an odd-length run of quotes.
 * Inside a quoted field, a tab ends the field only when the run of quotes just before it is
 * odd-length, and the closing quote is then dropped. Fields that contained a literal quote go
 * through a pattern replacement before they are added. A line ending in a tab yields a trailing
 * empty field; for example, "a\tb\t" gives a, b and an empty field.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

/**
 * Line parser which supports quotes
 */
class TabLineSplitter {

    private static final String quotedPattern = StringDecoder.decode(new byte[] {-47, 101});
    private static final String quotedReplacement = StringDecoder.decode(new byte[] {-47});

    /**
     * Counts the quotes directly before pos, walking left but never examining index 0. For
     * example, x" before a tab counts 1 and returns true, while x"" counts 2 and returns false.
     */
    private static boolean isEscapedBefore(String line, int pos) {
        int n = 0;
        for (int i = pos - 1; i > 0 && line.charAt(i) == '"'; i--) {
            n++;
        }

        return n % 2 == 1;
    }


    /**
     * Counts the run of quotes that starts at pos, including the one at pos. For example, "a
     * counts 1 and opens a quoted field, while ""a counts 2 and keeps the quote as text.
     */
    private static boolean isEscapedAfter(String line, int pos) {

        int n = 1;
        for (int i = pos + 1; i < line.length() && line.charAt(i) == '"'; i++) {
            n++;
        }
        return n % 2 == 1;
    }

    /**
     * Returns the field text, applying the replacement when the field contained quotes
     */
    private static String finishField(TextBuilder sb, boolean quoted) {

        if (quoted) {
            sb.replaceAll(quotedPattern, quotedReplacement);
        }

        return sb.toString();
    }

    /**
     * Splits the line into tab-separated parts
     */
    public static VersionedList<String> split(String line) {

        final VersionedList<String> parts = new VersionedList<String>();

        TextBuilder sb = new TextBuilder();
        boolean inQuote = false;
        boolean quoted = false;

        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);

            if (ch == '\t') {

                // Handle escaped quote before tab
                if (inQuote && isEscapedBefore(line, i)) {
                    inQuote = false;
                    // Removes the closing quote, which was appended as text when it was read.
                    sb.remove(sb.getLength() - 1, 1);
                }

                if (!inQuote) {
                    parts.addItem(finishField(sb, quoted));
                    sb.setLength(0);
                    quoted = false;
                    continue;
                }
            }

            if (ch == '"') {

                // A quote can open a quoted field only as the first character of a field and only
                // when no quoted field is open.
                if (sb.getLength() == 0 && !inQuote) {

                    // Quote at the start of a field may open a quoted field
                    inQuote = isEscapedAfter(line, i);
                    if (inQuote)
                        continue;
                }

                // Any quote kept as text marks the field for the replacement in finishField.
                quoted = true;
            }

            sb.appendChar(ch);
        }

        // Check last character if it was TAB
        if (sb.getLength() != 0 || line.charAt(line.length() - 1) == '\t')
            parts.addItem(finishField(sb, quoted));
        return parts;
    }
}
