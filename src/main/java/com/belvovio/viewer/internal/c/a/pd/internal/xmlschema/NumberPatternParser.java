/*
 * Turns one section of a number format string, whose digit, zero, group and decimal characters
 * come from NumberFormatOptions, into a literal prefix, a numeric pattern in fixed characters and
 * a literal suffix, then formats doubles with them. parsePattern must run before format: it
 * chooses the NumberFormatInfo2, cuts the prefix, lets parseDigits translate the number part and
 * cuts the suffix. format then places DoubleHelper.format's output for that pattern between the
 * prefix and suffix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class NumberPatternParser {
    public String positivePrefix = StringHelper.EMPTY;
    public String positiveSuffix = StringHelper.EMPTY;
    public String pattern;
    private NumberFormatInfo2 formatInfo;
    /**
     * Collects the translated pattern during parsing; format clears it and reuses it as its output
     * buffer.
     */
    private TextBuilder patternBuilder = new TextBuilder();

    /**
     * Returns the index just past the suffix, so a caller can go on from there. If no digit
     * character follows the prefix, the rest of the string becomes the prefix and the string
     * length is returned.
     */
    int parsePattern(int i, String formatString, NumberFormatOptions settings) {
        int prefixStart = i;
        // A section starting at index 0 uses the shared format info directly; a later section
        // works on a deep copy with its negative sign cleared, so the shared info stays unchanged.
        if (i == 0) {
            this.formatInfo = settings.getNumberFormat();
        } else {
            Object clone = settings.getNumberFormat().deepClone();
            this.formatInfo = clone instanceof NumberFormatInfo2 ? (NumberFormatInfo2) clone : null;
            this.formatInfo.setNegativeSign(StringHelper.EMPTY);
        }
        // The prefix ends at the first zero digit, digit placeholder or first character of the
        // currency symbol.
        while (i < formatString.length() && formatString.charAt(i) != settings.getZeroDigit() && formatString.charAt(i) != settings.getDigitPlaceholder() && formatString.charAt(i) != settings.getNumberFormat().getCurrencySymbol().charAt(0)) {
            i++;
        }
        this.positivePrefix = StringHelper.substring(formatString, prefixStart, i - prefixStart);
        if (i == formatString.length()) {
            return i;
        }
        int suffixStart = parseDigits(i, formatString, settings);
        int end = suffixStart;
        // The suffix additionally stops at the section separator, which leaves the returned index
        // on it.
        while (end < formatString.length() && formatString.charAt(end) != settings.getZeroDigit() && formatString.charAt(end) != settings.getDigitPlaceholder() && formatString.charAt(end) != settings.getSectionSeparator() && formatString.charAt(end) != settings.getNumberFormat().getCurrencySymbol().charAt(0)) {
            end++;
        }
        this.positiveSuffix = StringHelper.substring(formatString, suffixStart, end - suffixStart);
        return end;
    }

    /**
     * Translates configured characters in a set order: placeholders mixed with group separators,
     * then zero digits mixed with group separators, an optional decimal separator followed by
     * zeros then placeholders, an optional exponent, and one optional percent or per-mille sign.
     * For example, with '#', '0', ',' and '.' configured, "#,##0.00%" from 0 yields "#,##0.00%"
     * and returns 9.
     */
    private int parseDigits(int i, String formatString, NumberFormatOptions settings) {
        int pos = i;
        while (pos < formatString.length()) {
            if (formatString.charAt(pos) == settings.getDigitPlaceholder()) {
                this.patternBuilder.append('#');
            } else if (formatString.charAt(pos) != settings.getNumberFormat().getCurrencyGroupSeparator().charAt(0)) {
                break;
            } else {
                this.patternBuilder.append(',');
            }
            pos++;
        }
        while (pos < formatString.length()) {
            if (formatString.charAt(pos) == settings.getZeroDigit()) {
                this.patternBuilder.append('0');
            } else if (formatString.charAt(pos) != settings.getNumberFormat().getCurrencyGroupSeparator().charAt(0)) {
                break;
            } else {
                this.patternBuilder.append(',');
            }
            pos++;
        }
        if (pos < formatString.length()) {
            if (formatString.charAt(pos) == settings.getNumberFormat().getCurrencyDecimalSeparator().charAt(0)) {
                this.patternBuilder.append('.');
                pos++;
            }
            while (pos < formatString.length() && formatString.charAt(pos) == settings.getZeroDigit()) {
                pos++;
                this.patternBuilder.append('0');
            }
            while (pos < formatString.length() && formatString.charAt(pos) == settings.getDigitPlaceholder()) {
                pos++;
                this.patternBuilder.append('#');
            }
        }
        // 'E' counts only when the next character is the zero digit; otherwise it is left for the
        // suffix.
        if (pos + 1 < formatString.length() && formatString.charAt(pos) == 'E' && formatString.charAt(pos + 1) == settings.getZeroDigit()) {
            pos += 2;
            this.patternBuilder.append("E0");
            while (pos < formatString.length() && formatString.charAt(pos) == settings.getZeroDigit()) {
                pos++;
                this.patternBuilder.append('0');
            }
        }
        if (pos < formatString.length()) {
            if (formatString.charAt(pos) == this.formatInfo.getPercentSymbol().charAt(0)) {
                this.patternBuilder.append('%');
            } else if (formatString.charAt(pos) == this.formatInfo.getPerMilleSymbol().charAt(0)) {
                this.patternBuilder.append('\u2030');
            } else if (formatString.charAt(pos) == this.formatInfo.getCurrencySymbol().charAt(0)) {
                // A currency symbol right after the digits is rejected with ArgumentException3.
                throw new ArgumentException3("Currency symbol is not supported for number format pattern string.");
            } else {
                // Any other character stays unconsumed, because this decrement cancels the
                // increment below.
                pos--;
            }
            pos++;
        }
        this.pattern = this.patternBuilder.toString();
        return pos;
    }

    /**
     * Needs pattern and formatInfo from parsePattern. The result is prefix, then the number
     * formatted with them, then suffix.
     */
    public String format(double d) {
        this.patternBuilder.setLength(0);
        this.patternBuilder.append(this.positivePrefix);
        this.patternBuilder.append(DoubleHelper.format(d, this.pattern, this.formatInfo));
        this.patternBuilder.append(this.positiveSuffix);
        return this.patternBuilder.toString();
    }
}
