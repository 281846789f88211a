/*
 * Parses a "U+" code-point range string into inclusive hexadecimal bounds and tests whether a code
 * point or a one-character string falls inside them. A string that fails to parse leaves both
 * bounds at -1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

class UnicodeRange {
    private int start;
    private int end;

    public boolean containsText(String text) {
        // Strings of any other length, including empty, count as not contained.
        if (text.length() == 1) {
            return containsCodePoint(text.charAt(0));
        }
        return false;
    }

    public boolean containsCodePoint(int codepoint) {
        return codepoint >= this.start && codepoint <= this.end;
    }

    // Accepts "U+XXXX", "U+XXXX-YYYY" or wildcard forms such as "U+00??"; anything else yields -1..-1
    public UnicodeRange(String range) {
        if (!StringHelper.startsWith(range, "U+") || range.length() <= 2) {
            this.start = -1;
            this.end = -1;
            return;
        }
        String text = StringHelper.substringFrom(range, 2);
        String s = null;
        String s2 = null;
        // Example: "U+0041-005A" gives bounds 0x41 to 0x5A, that is 65 to 90.
        int pos = StringHelper.indexOf(text, '-');
        if (pos != -1) {
            s = StringHelper.substring(text, 0, pos);
            s2 = StringHelper.substringFrom(text, pos + 1);
        } else {
            String s3 = text;
            s2 = s3;
            s = s3;
            if (StringHelper.indexOf(text, '?') != -1) {
                // Wildcards widen to the lowest and highest digit: "U+00??" becomes 0000 to 00FF,
                // that is 0 to 255.
                s = StringHelper.replace(s, '?', '0');
                s2 = StringHelper.replace(s2, '?', 'F');
            }
        }
        try {
            this.start = ValueConverter.toInt32(s, 16);
            this.end = ValueConverter.toInt32(s2, 16);
        } catch (RuntimeException ex) {
            // A bad number gives -1..-1, which no non-negative code point satisfies.
            this.start = -1;
            this.end = -1;
            ex.getMessage();
        }
    }
}
