/*
 * Parses an optionally signed decimal integer from the start of a string after skipping leading
 * CSS whitespace, and returns an empty Nullable when no digits follow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parsers;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.CharReader;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Nullable;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Parser;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

/// <summary>
/// A parser that reads optionally signed valid integer value.
/// </summary>
public class IntegerParser implements Parser<Integer> {
    @Override
    public Nullable<Integer> parse(String input) {
        CharReader reader = new CharReader(input);

        int ch;
        int result = 0;

        // Skips leading CSS whitespace, so input that is empty or only whitespace reaches -1 and
        // yields an empty result at the next check.
        do {
            ch = reader.read();
        } while (ch != -1 && CharClassifier.isCssWhitespace(ch));

        if (ch == -1) {
            return Nullable.empty(Integer.class);
        }

        boolean positive = true;

        if (ch == '-') {
            positive = false;
            ch = reader.read();
            if (ch == -1) {
                return Nullable.empty(Integer.class);
            }
        } else if (ch == '+') {
            ch = reader.read();
            if (ch == -1) {
                return Nullable.empty(Integer.class);
            }
        }

        // A lone sign, or a sign followed by a non-digit such as "+x", yields an empty result.
        if (!CharClassifier.isDecimalDigit(ch)) {
            return Nullable.empty(Integer.class);
        }

        // Digits accumulate until the first non-digit, which is ignored along with everything
        // after it: " -42px" reads 4, then 42, and returns -42.
        do {
            result = result * 10 + (ch - '0');
            ch = reader.read();
        } while (ch != -1 && CharClassifier.isDecimalDigit(ch));

        if (!positive) {
            result = -result;
        }

        return Nullable.of(result, Integer.class);
    }
}
