/*
 * Reads a heading level from leading section numbering such as "2.3 Scope" by counting its
 * dot-separated number parts.
 */
package com.belvovio.viewer.internal.pdf.internal.headings;

import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class NumberingHeadingStrategy {
    private Regex2 matcher = new Regex2(NUMBERING_PATTERN, 66);
    /**
     * Matches optional leading space, a number made of digits or a run of roman numeral letters,
     * any further dot-separated numbers, then whitespace and one run of non-space characters up to
     * the end; group 1 holds the numbering.
     */
    private static final String NUMBERING_PATTERN = "^\\s*((?:\\d+|\\b(?:[IVXLCDMivxlcdm]+|\\d+)\\b)(?:\\.\\s*(?:\\d+|\\b(?:[IVXLCDMivxlcdm]+|\\d+)\\b))*)\\s+\\S+$";

    public final boolean detectLevel(String slideText, int[] level) {
        Match2 match = matcher.match(slideText);
        // The level stays -1 whenever the text does not match.
        level[0] = -1;

        if (!match.isSuccess())
            return false;

        level[0] = levelFromNumber(match.getGroups2().getGroup(1).getValue());
        return true;
    }

    /**
     * "1.2.3" has two dots and gives level 3; a plain "4" gives level 1.
     */
    private int levelFromNumber(String number) {
        int result = 0;

        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) == '.')
                result++;
        }

        return result + 1; // One dot is one nesting level
    }
}
