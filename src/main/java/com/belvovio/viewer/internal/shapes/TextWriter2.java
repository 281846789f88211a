/*
 * Parses text as a number and, in the same pass, builds a format pattern from how the number was
 * written. load clears the buffers each instance reuses (pattern in output, digits in numberText,
 * results in the FormatCode state) and calls parseNumber. That method trims sign, parenthesis and
 * currency from the left, then spaces, ')', currency or a suffix from the right, and reads digits,
 * separators, fraction and exponent between them. Locale tokens are matched through the
 * CharScanner, while parseExponent, findExponentShift and formatFraction normalize numberText.
 * Pattern, digits and value go into the state, and the value is returned as a Double, or null when
 * any step rejects the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.util.StringBuilderConverter;
import com.belvovio.viewer.internal.core.model.shapes.common.util.StringUtils;
import com.belvovio.viewer.internal.core.model.shapes.common.util.text.StringBuilderUtils;

class TextWriter2 implements ResourceProvider
{
    /**
     * Answers every locale-dependent match used here: currency, suffix text, decimal separator and
     * group separator, each as a matched length or zero.
     */
    private CharScanner scanner;
    
    private ReadState context;
    private DateTimeFormatInfo styleSettings;
    
    private StringBuilder output;
    /**
     * Digits as read, with every digit past the fifteenth significant one stored as '0' and a '.'
     * where the separator was; parseExponent may rewrite it as d.ddd E n, and it ends as the
     * state's unit text.
     */
    private StringBuilder numberText;
    /**
     * One instance receives every result; since it is reused, it holds only the most recent parse
     * after load.
     */
    private FormatCode state;
    
    TextWriter2(ReadState parent, DateTimeFormatInfo styleSettings) {
        this.output = new StringBuilder(50);
        this.numberText = new StringBuilder(50);
        this.state = new FormatCode();
        this.styleSettings = styleSettings;
        this.context = parent;
        this.scanner = parent.getSource();
        // When the parent supplies no scanner, a LocaleTokenParser over the same parent and
        // settings takes its place.
        if (this.scanner == null) {
            this.scanner = new LocaleTokenParser(parent, styleSettings);
        }
    }
    
    FormatCode getState() {
        return this.state;
    }
    
    @Override
    public Object load(final String text) {
        // Buffers and state are shared across calls, so they are cleared before the empty check; a
        // null or empty text returns null with the state left reset.
        this.output.setLength(0);
        this.numberText.setLength(0);
        this.state.reset();
        if (StringUtils.isNullOrEmpty(text)) {
            return null;
        }
        final char[] chars = text.toCharArray();
        return this.parseNumber(chars, 0, chars.length);
    }
    
    /**
     * Runs in a fixed order: prefix from the left, tokens from the right, the digits between pos
     * and end, then trailing text copied into the pattern, and the sign applied last. Returns the
     * value, or null at the first rejected token.
     */
    private Object parseNumber(final char[] chars, int pos, int end) {
        boolean negative = false;
        boolean parentheses = false;
        boolean signSeen = false;
        // Leading spaces, sign, opening parenthesis and currency symbol
        while (pos < end) {
            switch (chars[pos]) {
                case ' ': {
                    this.output.append(' ');
                    ++pos;
                    continue;
                }
                // A '(' counts as the sign, so it is refused after '+', '-' or another '(', and
                // also whenever the context is not enabled.
                case '(': {
                    if (signSeen || !this.context.isEnabled()) {
                        return null;
                    }
                    signSeen = (parentheses = true);
                    this.output.append('(');
                    ++pos;
                    continue;
                }
                // At most one of '+', '-' or '(' is accepted; a '+' leaves no mark in the pattern
                // or the value.
                case '+': {
                    if (signSeen) {
                        return null;
                    }
                    signSeen = true;
                    ++pos;
                    continue;
                }
                case '-': {
                    if (signSeen) {
                        return null;
                    }
                    // The minus is only remembered here; value and digit text are negated at the
                    // end of parseNumber.
                    signSeen = (negative = true);
                    ++pos;
                    continue;
                }
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    break;
                }
                default: {
                    // Only one currency is accepted. A prefix currency that would use up the rest
                    // of the text returns null, because no digit could follow it.
                    if (this.state.getFormatText() == null) {
                        final int currencyLength;
                        if ((currencyLength = this.scanner.matchCurrency(chars, pos, false)) > 0) {
                            if (pos + currencyLength >= chars.length) {
                                return null;
                            }
                            this.state.setFormatText(new String(chars, pos, currencyLength));
                            this.output.append(chars, pos, currencyLength);
                            pos += currencyLength;
                            continue;
                        }
                    }
                    break;
                }
            }
            // Reached on a digit or an unmatched character: the prefix scan stops and the rest is
            // left for the number scan.
            break;
        }
        boolean closed = false;
        int suffixEnd = -1;
        // Trailing spaces, closing parenthesis, currency symbol and suffix
        while (end > pos) {
            final char c = chars[end - 1];
            if (c == ' ') {
                --end;
                continue;
            }
            // A ')' is only allowed when a '(' was read at the front, and it is removed from the
            // range.
            if (c == ')') {
                if (!parentheses || closed) {
                    return null;
                }
                --end;
                continue;
            }
            // Once a currency from either side or a suffix has been found, no further trailing
            // token is looked for.
            if (suffixEnd > -1 || this.state.getFormatText() != null) {
                break;
            }
            int matchedLength;
            // A currency suffix becomes the format text and is cut off the range; if nothing would
            // remain, the text is rejected.
            if ((matchedLength = this.scanner.matchCurrency(chars, end - 1, true)) > 0) {
                end -= matchedLength;
                if (end <= pos) {
                    return null;
                }
                this.state.setFormatText(new String(chars, end, matchedLength));
                continue;
            }
            // A suffix matched by matchDateText is stored as the locale code, and suffixEnd keeps
            // where it ended. Its presence later divides the value by 100.
            if ((matchedLength = this.scanner.matchDateText(chars, end - 1, true)) <= 0) {
                break;
            }
            suffixEnd = end;
            end -= matchedLength;
            if (end <= pos) {
                return null;
            }
            this.state.setLocaleCode(new String(chars, end, matchedLength));
        }
        if (pos >= end) {
            return null;
        }
        // Marks where the prefix part of the pattern ends; later checks against it tell whether
        // the number itself has written anything to the pattern yet.
        final int length = this.output.length();
        // Leading zeros make the pattern zero-padded: each one adds a '0' when more text follows,
        // as does each later integer digit. Example: "007" gives pattern "000" and value 7, while
        // a lone "0" adds nothing and ends with value 0.
        final boolean leadingZero = chars[pos] == '0';
        if (leadingZero && ++pos < end) {
            this.output.append('0');
            do {
                if (chars[pos] != '0') {
                    break;
                }
                this.output.append('0');
            } while (++pos != end);
        }
        double value = 0.0;
        // The pending division by 100 is applied by whichever step comes first: the decimal
        // separator, the exponent or the trailing-text step.
        boolean percentPending = suffixEnd > -1;
        int digitCount = 0;
        if (pos < end) {
            long integerPart = 0L;
            // digits beyond the 15 significant ones are kept as zeros
            int droppedDigits = 0;
            // Index of the last group separator, or -1. The next separator or the end of the
            // digits must lie exactly 4 positions after it, one separator character plus three
            // digits.
            int groupPos = -1;
            while (true) {
                final char c2 = chars[pos];
                parsed: {
                    if (c2 >= '0' && c2 <= '9') {
                        // Example: "12345678901234567" keeps 123456789012345, counts 2 dropped
                        // digits and ends with value 1.23456789012345E16.
                        if (digitCount < 15) {
                            this.numberText.append(c2);
                            integerPart = integerPart * 10L + (c2 - '0');
                            ++digitCount;
                        }
                        else {
                            this.numberText.append('0');
                            ++droppedDigits;
                        }
                        if (leadingZero && groupPos < 0) {
                            this.output.append('0');
                        }
                        if (++pos < end) {
                            continue;
                        }
                        value = ((droppedDigits > 0) ? (integerPart * Math.pow(10.0, droppedDigits)) : integerPart);
                    }
                    else {
                        final int separatorLength;
                        // Example "1,234.5": the group separator at index 1 and this separator at
                        // index 5 are 4 apart, so the grouping is accepted.
                        if ((separatorLength = this.scanner.matchDecimalSeparator(chars, pos)) > 0) {
                            if (groupPos > -1) {
                                if (pos - groupPos != 4) {
                                    return null;
                                }
                                groupPos = -1;
                            }
                            pos += separatorLength;
                            if (digitCount < 15) {
                                // A '.' extends a pattern already started by leading zeros or
                                // grouping. Otherwise "#." is written only when there is a prefix,
                                // trailing text, nothing after the separator or no digit before
                                // it, so a plain "1.5" adds nothing here.
                                if (this.output.length() > length) {
                                    this.output.append('.');
                                }
                                else if (length > 0 || end < chars.length || pos == end || (!leadingZero && digitCount < 1)) {
                                    this.output.append("#.");
                                }
                            }
                            // With a suffix pending, the integer digits become hundredths: digit
                            // text "12" turns into "0.12" and the value into 0.12. The fraction
                            // scan then divides by ten to the digit count plus 2, so "12.5" with a
                            // suffix gives 0.125.
                            if (percentPending) {
                                percentPending = false;
                                this.formatFraction();
                                if (droppedDigits == 2) {
                                    value = integerPart;
                                }
                                else {
                                    value = integerPart * Math.pow(10.0, droppedDigits - 2);
                                }
                            }
                            else if (digitCount < 1) {
                                // No significant integer digit yet, as in "0.5", so the digit text
                                // starts with "0.".
                                this.numberText.append("0.");
                            }
                            else if (digitCount < 15) {
                                value = integerPart;
                                this.numberText.append('.');
                            }
                            else {
                                // Once 15 digits are held no '.' is added, because no fraction
                                // digit will be stored either.
                                value = ((droppedDigits > 0) ? (integerPart * Math.pow(10.0, droppedDigits)) : integerPart);
                            }
                        }
                        else {
                            // Any other character before the first significant digit rejects the
                            // text, unless leading zeros were read.
                            if (digitCount < 1) {
                                if (!leadingZero) {
                                    return null;
                                }
                            }
                            else {
                                final int groupLength;
                                // Example "1,234": the first group separator writes "#,###"
                                // (",000" when zero-padded) and the value ends as 1234. Later
                                // separators only have their 4-position spacing checked, adding
                                // another ",000" when zero-padded.
                                if ((groupLength = this.scanner.matchGroupSeparator(chars, pos)) > 0) {
                                    if (groupPos < 0) {
                                        if (!leadingZero && (this.output.length() < 1 || this.output.charAt(this.output.length() - 1) != '#')) {
                                            this.output.append('#');
                                        }
                                        this.output.append((!leadingZero) ? ",###" : ",000");
                                    }
                                    else {
                                        if (pos - groupPos != 4) {
                                            return null;
                                        }
                                        if (leadingZero) {
                                            this.output.append(",000");
                                        }
                                    }
                                    groupPos = pos;
                                    if ((pos += groupLength) >= end) {
                                        value = ((droppedDigits > 0) ? (integerPart * Math.pow(10.0, droppedDigits)) : integerPart);
                                        break parsed;
                                    }
                                    continue;
                                }
                            }
                            if (groupPos > -1) {
                                if (pos - groupPos != 4) {
                                    return null;
                                }
                                groupPos = -1;
                            }
                            // Only an exponent marker may follow here; or-ing with a space folds
                            // 'E' into 'e'.
                            if ((c2 | ' ') != 0x65) {
                                return null;
                            }
                            if (this.output.length() == length) {
                                this.output.append("#");
                            }
                            double mantissa;
                            if (droppedDigits > 0) {
                                mantissa = integerPart * Math.pow(10.0, droppedDigits);
                            }
                            else {
                                mantissa = integerPart;
                            }
                            // parseExponent sets the custom format only for a valid exponent, so a
                            // bad one rejects the whole text; a pending division by 100 has been
                            // folded into the exponent.
                            value = this.parseExponent(chars, pos, end, mantissa, percentPending);
                            if (!this.state.isCustomFormat()) {
                                return null;
                            }
                            percentPending = false;
                            pos = end;
                        }
                    }
                }
                if (groupPos > -1 && pos - groupPos != 4) {
                    return null;
                }
                if (pos >= end) {
                    // Ends the scan when no fraction follows; a text with no significant digit,
                    // such as a lone decimal separator, needs leading zeros or an exponent to
                    // pass.
                    if (!leadingZero && !this.state.isCustomFormat() && digitCount < 1) {
                        return null;
                    }
                    break;
                }
                // The fraction is built as a whole number plus a digit count: for "0.05" it ends
                // as 5 with 2 digits, giving 5/100. Leading zeros in it only count as significant
                // once some non-zero digit has been seen.
                long fraction = 0L;
                int fractionDigits = 0;
                do {
                    final char c3 = chars[pos];
                    if (c3 < '0' || c3 > '9') {
                        // An exponent after fraction digits first folds the fraction into the
                        // value. The pattern then gets one '0' per fraction digit when the last
                        // digit read was '0', and one '#' per digit otherwise.
                        if (!leadingZero && fractionDigits < 1 && digitCount < 1 || (c3 | ' ') != 0x65) {
                            return null;
                        }
                        if (this.output.length() == length) {
                            this.output.append("#.");
                        }
                        final double fractionalValue = value + fraction / Math.pow(10.0, (!percentPending && suffixEnd > -1) ? (fractionDigits + 2) : fractionDigits);
                        final char padding = (chars[pos - 1] == '0') ? '0' : '#';
                        StringBuilderUtils.appendRepeated(this.output, padding, fractionDigits);
                        value = this.parseExponent(chars, pos, end, fractionalValue, percentPending);
                        if (!this.state.isCustomFormat()) {
                            return null;
                        }
                        pos = end;
                        percentPending = false;
                        break;
                    }
                    // Past 15 significant digits, further fraction digits are neither stored nor
                    // counted.
                    if (digitCount < 15) {
                        this.numberText.append(c3);
                        if (fraction > 0L) {
                            fraction = fraction * 10L + (c3 - '0');
                            ++digitCount;
                        }
                        else {
                            fraction = c3 - '0';
                            if (fraction > 0L || digitCount > 0) {
                                ++digitCount;
                            }
                        }
                        ++fractionDigits;
                    }
                } while (++pos < end);
                // Without an exponent, a trailing '0' fixes the number of decimals: "1.50" gives
                // pattern "#.00" and value 1.5. A fraction ending in another digit only adds '#'
                // marks to a non-empty pattern, so "1.5" leaves the pattern empty.
                if (!this.state.isCustomFormat()) {
                    value += fraction / Math.pow(10.0, (!percentPending && suffixEnd > -1) ? (fractionDigits + 2) : fractionDigits);
                    if (chars[pos - 1] == '0') {
                        if (this.output.length() == length) {
                            this.output.append("#.");
                        }
                        StringBuilderUtils.appendRepeated(this.output, '0', fractionDigits);
                        break;
                    }
                    if (this.output.length() > 0) {
                        if (this.output.length() == length) {
                            this.output.append("#.");
                        }
                        StringBuilderUtils.appendRepeated(this.output, '#', fractionDigits);
                    }
                }
                break;
            }
        }
        // Text after the number (suffix, currency, spaces, ')') is copied into the pattern behind
        // the number part, which becomes '0' when the number wrote nothing.
        if (end < chars.length) {
            if (this.output.length() == length) {
                this.output.append('0');
            }
            int i = end;
            int copyEnd = chars.length;
            // With an exponent the suffix is left out of the copy, though anything after it is
            // still appended. Without one, a still-pending division applies here: digits "5" with
            // a suffix become value 0.05 and digit text "0.05".
            if (suffixEnd > -1) {
                if (this.state.isCustomFormat()) {
                    copyEnd = suffixEnd - this.state.getLocaleCode().length();
                }
                else if (percentPending) {
                    value /= 100.0;
                    this.formatFraction();
                }
            }
            while (i < copyEnd) {
                this.output.append(chars[i]);
                ++i;
            }
            if (copyEnd < chars.length && suffixEnd < chars.length) {
                for (int j = chars.length, k = suffixEnd; k < j; ++k) {
                    this.output.append(chars[k]);
                }
            }
        }
        // The display text is the whole pattern; with parentheses it is stored again without
        // brackets, followed by ';' and the state's format.
        if (this.output.length() > 0) {
            if (this.output.length() == length) {
                this.output.append('0');
            }
            this.state.setDisplayText(StringBuilderConverter.toText(this.output));
            if (parentheses) {
                StringBuilderUtils.replaceAll(this.output, "(", "");
                StringBuilderUtils.replaceAll(this.output, ")", "");
                this.output.append(";");
                this.output.append(this.state.getFormat());
                this.state.setDisplayText(StringBuilderConverter.toText(this.output));
            }
        }
        // A number made only of zeros gets digit text "0" and is never negated, so "-0" yields 0.
        // Otherwise '-' or '(' negates both the value and the digit text.
        if (leadingZero && digitCount < 1) {
            this.numberText.append("0");
        }
        else if (negative || parentheses) {
            this.numberText.insert(0, '-');
            value = -value;
        }
        this.state.setUnitText(StringBuilderConverter.toText(this.numberText));
        // The value is stored in the state and also returned, boxed as a Double.
        this.state.setValue(value);
        return value;
    }
    
    /**
     * index points at the 'e'. On success this sets the custom format, extends the pattern with
     * "E+" and exponent zeros, rewrites numberText as d.ddd E n and returns the scaled value. A
     * missing, malformed or too large exponent returns the value with the custom format unset,
     * which makes parseNumber reject the text.
     */
    private double parseExponent(final char[] chars, int index, final int end, double value, final boolean percent) {
        if (++index == end) {
            return value;
        }
        this.output.append("E+");
        final char c = chars[index];
        boolean negativeExponent = false;
        // When the first exponent digit is '0', the pattern gets one '0' per exponent digit, e.g.
        // "E+00" for "05"; otherwise a single "E+0" results.
        boolean zeroPadded;
        if (c == '+') {
            if (++index == end) {
                this.output.setLength(0);
                return value;
            }
            zeroPadded = (chars[index] == '0');
        }
        else if (c == '-') {
            if (++index == end) {
                return value;
            }
            negativeExponent = true;
            zeroPadded = (chars[index] == '0');
        }
        else {
            zeroPadded = (c == '0');
        }
        final int limit;
        boolean zeroMantissa;
        // The cap on the exponent depends on whether the mantissa is zero, on the exponent's sign,
        // and on whether a suffix was matched (locale code set) or a division is pending.
        if (value == 0.0) {
            zeroMantissa = true;
            if (negativeExponent) {
                limit = ((this.state.getLocaleCode() != null) ? 305 : 307);
            }
            else {
                limit = ((this.state.getLocaleCode() != null) ? 311 : 309);
            }
        }
        else {
            zeroMantissa = false;
            if (negativeExponent) {
                limit = (percent ? 307 : 309);
            }
            else {
                limit = (percent ? 309 : 307);
            }
        }
        int exponent = 0;
        int maxExponent = -1;
        int shift = 0;
        while (index < end) {
            if (chars[index] < '0' || chars[index] > '9') {
                this.output.setLength(0);
                return value;
            }
            if (zeroPadded) {
                this.output.append('0');
            }
            exponent = exponent * 10 + (chars[index] - '0');
            // The cap is fixed at the first digit. For a non-zero mantissa it moves by
            // findExponentShift: digits "12345" give shift 4, lowering a positive exponent's cap
            // by 4 and raising a negative one's.
            if (maxExponent < 0) {
                if (zeroMantissa) {
                    maxExponent = limit;
                }
                else {
                    shift = this.findExponentShift();
                    maxExponent = (negativeExponent ? (limit + shift) : (limit - shift));
                }
            }
            // the exponent must stay within the double range
            if (exponent > maxExponent) {
                this.output.setLength(0);
                return value;
            }
            ++index;
        }
        // The custom format is set only after every exponent digit has passed the checks.
        this.state.setCustomFormat(true);
        if (!zeroPadded) {
            this.output.append("0");
        }
        // A zero mantissa keeps the value and only adds '0' to the digit text, with no exponent
        // part.
        if (zeroMantissa) {
            this.numberText.append('0');
            return value;
        }
        if (negativeExponent) {
            exponent = -exponent;
        }
        // A pending division by 100 is folded into the exponent as minus 2.
        if (percent) {
            exponent -= 2;
        }
        int adjusted = exponent;
        // Example "123.45e3": shift 2 turns digit text "123.45" into "1.2345" by moving digits
        // right over the point. adjusted becomes 5, the text ends "1.2345E5" and the value is
        // 123.45 / 100 * 10^5 = 123450.
        if (shift > 0) {
            // move the decimal point right after the first digit
            boolean pointFound = false;
            int i = this.numberText.length() - 1;
            while (i > 1) {
                if (pointFound) {
                    this.numberText.setCharAt(i + 1, this.numberText.charAt(i));
                }
                else if (this.numberText.charAt(i) == '.') {
                    pointFound = true;
                }
                --i;
            }
            if (pointFound) {
                this.numberText.setCharAt(2, this.numberText.charAt(1));
                this.numberText.setCharAt(1, '.');
            }
            else {
                this.numberText.insert(1, '.');
            }
            adjusted += shift;
            this.numberText.append('E');
            this.numberText.append(adjusted);
            value = value / Math.pow(10.0, shift) * Math.pow(10.0, adjusted);
        }
        else if (shift < 0) {
            int count = 0;
            while (true) {
                final char ch;
                if ((ch = this.numberText.charAt(count)) == '0' || ch == '.') {
                    ++count;
                }
                else {
                    this.numberText.delete(0, count - 1);
                    this.numberText.setCharAt(0, this.numberText.charAt(1));
                    this.numberText.setCharAt(1, '.');
                    adjusted += shift;
                    this.numberText.append('E');
                    this.numberText.append(adjusted);
                    value = value / Math.pow(10.0, shift) * Math.pow(10.0, adjusted);
                    break;
                }
            }
        }
        else {
            // Shift 0 means one digit already stands before the point: "5e2" gives "5E2" and value
            // 500.
            this.numberText.append('E');
            this.numberText.append(adjusted);
            value *= Math.pow(10.0, adjusted);
        }
        return value;
    }
    
    /**
     * Returns how far the point must move to leave one non-zero digit in front of it. For a first
     * character other than '0' it is the digits before the point minus one: 2 for "123.45", 4 for
     * "12345". For a leading "0." it is minus one minus the zeros after the point: -2 for "0.05".
     * Other texts starting with '0' skip their leading zeros first.
     */
    private int findExponentShift() {
        final int length = this.numberText.length();
        if (this.numberText.charAt(0) == '0') {
            int i;
            if (this.numberText.charAt(1) != '.') {
                boolean leading = true;
                int firstDigit = 0;
                for (i = 1; i < length; ++i) {
                    if (leading) {
                        if (this.numberText.charAt(i) != '0') {
                            if (this.numberText.charAt(i) == '.') {
                                break;
                            }
                            firstDigit = i;
                            leading = false;
                        }
                    }
                    else if (this.numberText.charAt(i) == '.') {
                        return i - firstDigit - 1;
                    }
                }
                if (!leading) {
                    return i - firstDigit - 1;
                }
            }
            else {
                i = 2;
            }
            while (i < length && this.numberText.charAt(i) == '0') {
                ++i;
            }
            return 1 - i;
        }
        for (int j = 1; j < length; ++j) {
            if (this.numberText.charAt(j) == '.') {
                return j - 1;
            }
        }
        return length - 1;
    }
    
    /**
     * Places a point two digits from the right of numberText, padding with zeros. "" becomes
     * "0.00", "5" becomes "0.05", "12" becomes "0.12" and "1234" becomes "12.34", matching a
     * division of the digits by 100.
     */
    private void formatFraction() {
        switch (this.numberText.length()) {
            case 0: {
                this.numberText.append("0.00");
                break;
            }
            case 1: {
                this.numberText.insert(0, "0.0");
                break;
            }
            case 2: {
                this.numberText.insert(0, "0.");
                break;
            }
            default: {
                this.numberText.insert(this.numberText.length() - 2, '.');
                break;
            }
        }
    }
    
    /**
     * Reads the shared state, so it reflects only the most recent load.
     */
    @Override
    public String getFormat() {
        return this.state.getFormat();
    }
}
