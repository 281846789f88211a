/*
 * Reads a non-negative decimal number from the start of a string into a ParsedNumber, skipping
 * leading CSS whitespace and accepting an optional '+'. It takes an integer part and an optional
 * fraction after '.'. The percentage flag is set only when '%' directly follows the last digit
 * read, and any other trailing text is ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parsers;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.CharReader;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Nullable;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.ParsedNumber;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Parser;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

/// <summary>
/// A parser that reads non-negative valid integer or decimal value. A trailing percentage sign marks the value as a percentage.
/// </summary>
public class NumericValueParser implements Parser {
    @Override
    public Nullable parse(String input) {
        CharReader reader = new CharReader(input);

        int ch;

        do {
            ch = reader.read();
        } while (ch != -1 && CharClassifier.isCssWhitespace(ch));

        if (ch == -1) {
            return Nullable.empty(ParsedNumber.class);
        }

        if (ch == '+') {
            ch = reader.read();
            if (ch == -1) {
                return Nullable.empty(ParsedNumber.class);
            }
        }

        // A '-' fails this check, so negative numbers give an empty result.
        if (!CharClassifier.isDecimalDigit(ch)) {
            return Nullable.empty(ParsedNumber.class);
        }

        // The integer part accumulates in a double with no overflow check.
        double result = 0;

        do {
            result = result * 10 + (ch - '0');
            ch = reader.read();
        } while (ch != -1 && CharClassifier.isDecimalDigit(ch));

        if (ch == -1) {
            return Nullable.of(
                new ParsedNumber(result),
                ParsedNumber.class
            );
        }

        // A '.' not followed by a digit ends parsing with just the integer part, so "3." and "7.%"
        // return a plain 3 or 7 without the percentage flag.
        if (ch == '.') {
            ch = reader.read();
            if (ch == -1 || !CharClassifier.isDecimalDigit(ch)) {
                return Nullable.of(
                    new ParsedNumber(result),
                    ParsedNumber.class
                );
            }

            // Each fraction digit is divided by the next power of ten: "0.25" adds 2/10 and then
            // 5/100 to reach 0.25.
            int quant = 1;

            do {
                quant *= 10;
                result += (double) (ch - '0') / quant;
                ch = reader.read();
                if (ch == -1) {
                    return Nullable.of(
                        new ParsedNumber(result),
                        ParsedNumber.class
                    );
                }
            } while (CharClassifier.isDecimalDigit(ch));
        }

        // For "12.5%" the fraction loop stops on '%', so 12.5 comes back flagged as a percentage.
        // "5px" stops on 'p' and returns 5 without the flag.
        if (ch == '%') {
            return Nullable.of(
                new ParsedNumber(result, true),
                ParsedNumber.class
            );
        } else {
            return Nullable.of(
                new ParsedNumber(result),
                ParsedNumber.class
            );
        }
    }
}
