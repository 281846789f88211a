package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Stores a range of Unicode code points, parsed from a description such as
 * "U+0041", "U+0041-005A" or "U+00??".
 */
class UnicodeRange {

    /**
     * Returns whether the text is a single character inside this range.
     */
    public boolean matchesText(String text) {
        // Only single-character text can match; empty or longer text gives false.
        if (text.length() == 1) {
            return this.contains(text.charAt(0));
        }
        return false;
    }

    /**
     * Tests whether this range contains a character.
     */
    public boolean contains(int ch) {
        // Both ends are inclusive.
        return ch >= rangeStart && ch <= rangeEnd;
    }
    /**
     * Start of range
     */
    private int rangeStart;
    /**
     * End of range
     */
    private int rangeEnd;

    /**
     * An invalid description leaves the range -1..-1. No char value (0..65535) falls inside it.
     */
    public UnicodeRange(String rangeDescription) {
        if (StringHelper.startsWith(rangeDescription, "U+")
                && rangeDescription.length() > 2) {
            String code = StringHelper.substring(rangeDescription, 2);
            String codePointString;
            String hyphenString;
            int hyphenPoint = StringHelper.indexOf(code, '-');
            // In the hyphen form the ends are taken as written, with no wildcard substitution.
            if (hyphenPoint != -1) {
                codePointString = StringHelper.substring(code, 0, hyphenPoint);
                hyphenString = StringHelper.substring(code, hyphenPoint + 1);
            } else {
                codePointString = code;
                hyphenString = code;
                int wildcard = StringHelper.indexOf(code, '?');
                if (wildcard != -1) {
                    // Each '?' becomes 0 in the start and F in the end. Example: "U+00??" gives
                    // 0x0000..0x00FF.
                    codePointString = StringHelper.replace(codePointString, '?', '0');
                    hyphenString = StringHelper.replace(hyphenString, '?', 'F');
                }
            }
            try {
                this.rangeStart = Convert2.toInt32(codePointString, 16);
                this.rangeEnd = Convert2.toInt32(hyphenString, 16);
            } catch (RuntimeException ex) {
                this.rangeStart = -1;
                this.rangeEnd = -1;
            }
        } else {
            this.rangeStart = -1;
            this.rangeEnd = -1;
        }
    }
}
