/*
 * Formats a double to text through a DecimalFormat and then adjusts the text. The constructor
 * takes the custom pattern, or the context's default when it is null, and runs it through
 * parsePattern and then the inherited scanToken loop to get the final pattern. It then builds the
 * formatter from the culture's locale symbols. formatScaled rounds the value, formats it, drops
 * the minus sign from all-zero results, and fixes up the decimal separator and leading zero. For
 * magnitudes of 1e16 and above it keeps 15 integer digits and rounds the rest. The result passes
 * through an optional post-formatter before it is added to the transform.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.Environment;
import com.belvovio.viewer.internal.shapes.core.util.DoubleUtils;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.shapes.system.lang.MathUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;

class DoubleFormatter extends AbstractNumberFormat {
    /**
     * Set when the parsed format state records a decimal position; it turns on the separator
     * handling in configureFormat and formatScaled.
     */
    private final boolean decimalFlag;
    private final NumberFormat integerFormat;
    /**
     * Starts as '.' and is replaced by the culture's separator only when decimalFlag is set, which
     * is the only case in which it is read.
     */
    private char decimalSeparator;
    private NumberFormat formatter;
    private final String pattern;

    public DoubleFormatter(FormatContext formatContext, String customPattern) {
        super(formatContext);
        this.decimalSeparator = '.';
        // Formats the absolute value as bare integer digits, with no grouping and no fraction, so
        // the large-number branch can find those digits inside the formatted text.
        this.integerFormat = new DecimalFormat("0");
        String sourcePattern = customPattern != null ? customPattern : formatContext.getDefaultPattern();
        char[] chars = sourcePattern.toCharArray();
        StringBuilder stringBuilder = new StringBuilder(chars.length);
        // When parsePattern reports success and writes a non-empty result, that rewritten text
        // replaces the raw characters, and the builder is cleared so that scanToken output starts
        // fresh.
        boolean parsed = this.parsePattern(chars, 0, chars.length, stringBuilder);
        if (parsed && stringBuilder.length() > 0) {
            chars = StringComparer.toCharArray(stringBuilder);
            stringBuilder.setLength(0);
        }
        int position = 0;
        this.decimalFlag = this.formatState.getDecimalPosition() > -1;
        int tokenStart = 0;
        while (position < chars.length) {
            // A negative return encodes a new token start as -(start)-1. For example, -6 means
            // position 5, so both tokenStart and position move there. A non-negative return is
            // just the next scan position.
            if ((position = super.scanToken(chars, position, chars.length, tokenStart, stringBuilder)) < 0) {
                tokenStart = position = -position - 1;
                continue;
            }
        }
        // The builder holds text produced up to tokenStart, so the unscanned tail is appended to
        // complete the pattern. If no token start was ever reported, the parsed characters, or
        // else the original pattern, are used.
        if (tokenStart > 0) {
            if (tokenStart < chars.length) {
                stringBuilder.append(chars, tokenStart, chars.length - tokenStart);
            }
            sourcePattern = stringBuilder.toString();
        } else if (parsed) {
            sourcePattern = new String(chars);
        }
        this.pattern = sourcePattern;
        this.configureFormat(super.configProvider.getCulture());
    }

    private void configureFormat(CultureInfo2 cultureInfo2) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(cultureInfo2.getLocaleInfo().toLocale());
        DateTimeFormatInfo dateTimeFormatInfo = cultureInfo2.getFormatInfo();
        // The culture's decimal separator overrides the locale's only when isStripSpaces is set
        // and the two differ. The grouping separator below works the same way with isKeepEmpty.
        if (dateTimeFormatInfo.isStripSpaces() && dateTimeFormatInfo.decimalSeparator != decimalFormatSymbols.getDecimalSeparator()) {
            decimalFormatSymbols.setDecimalSeparator(dateTimeFormatInfo.decimalSeparator);
        }
        if (dateTimeFormatInfo.isKeepEmpty() && dateTimeFormatInfo.groupSeparator != decimalFormatSymbols.getGroupingSeparator()) {
            decimalFormatSymbols.setGroupingSeparator(dateTimeFormatInfo.groupSeparator);
        }
        this.formatter = new DecimalFormat(this.pattern, decimalFormatSymbols);
        // HALF_UP makes ties round away from zero. With pattern "0", 2.5 formats as "3" rather
        // than the DecimalFormat default result of "2".
        this.formatter.setRoundingMode(RoundingMode.HALF_UP);
        if (this.decimalFlag) {
            this.decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
        }
    }

    @Override
    public double applyScale(double d) {
        // Both zeros take the else path, so -0.0 comes back as positive 0.0. Any other value is
        // rounded to the format state's precision.
        if (d != 0.0 && d != -0.0) {
            return MathUtil.round(d, this.formatState.getPrecision());
        }
        return 0.0;
    }

    @Override
    public void formatScaled(FormatHolder2 formatHolder2, double d, Transform2 transform2) {
        String text;
        // Zero is always formatted from positive 0.0, so a negative zero never shows a minus sign.
        if (DoubleUtils.isZero(d)) {
            text = this.formatter.format(0.0);
        } else {
            if (Environment.version <= 7) {
                text = HexUtils.format(d);
                d = Double.parseDouble(text);
            } else {
                d = DoubleUtils.round(d, this.formatState.getPrecision());
            }
            // A value that rounded to zero is formatted as positive 0.0.
            text = DoubleUtils.isZero(d) ? this.formatter.format(0.0) : this.formatter.format(d);
            // A negative value can still format with a minus sign in front of only zeros. For
            // example, -0.0004 with pattern "0.00" gives "-0.00". If no digit from 1 to 9 is
            // found, the minus sign is removed, giving "0.00".
            if (d < 0.0 && !text.equals("") && text.charAt(0) == 45) {
                boolean zeroOnly = true;
                char[] chars = text.toCharArray();
                int length = chars.length;
                int index = 0;
                while (index < length) {
                    char c = chars[index];
                    if (c >= '1' && c <= '9') {
                        zeroOnly = false;
                        break;
                    }
                    ++index;
                }
                if (zeroOnly) {
                    text = text.substring(1);
                }
            }
        }
        if (this.decimalFlag) {
            int n;
            n = text.indexOf(this.decimalSeparator);
            if (n < 0) {
                text = text + this.decimalSeparator;
            } else if (this.formatState.isTrimTrailingZero() && n == text.length() - 2 && text.charAt(n + 1) == '0') {
                text = text.substring(0, n + 1);
            }
        }
        if (this.formatState.isOmitLeadingZero() && d < 1.0 && d > -1.0) {
            if (this.decimalFlag) {
                int n;
                n = text.indexOf(this.decimalSeparator);
                // This deletes the zero before the separator, so "0.5" becomes ".5" and "-0.5"
                // becomes "-.5". When the separator is the last character, a leading minus is
                // dropped too, so "-0." becomes ".".
                if (n > 0 && text.charAt(n - 1) == '0') {
                    StringBuilder builder = new StringBuilder(text);
                    builder.deleteCharAt(n - 1);
                    if (n == text.length() - 1 && text.charAt(0) == '-') {
                        builder.deleteCharAt(0);
                    }
                    text = builder.toString();
                }
            } else if (text.equals("0")) {
                text = "";
            }
        } else if (d >= 1.0E16 || d <= -1.0E16) {
            // Keep only the first 15 integer digits, rounding the rest half up.
            int n;
            String integerText = this.integerFormat.format(Math.abs(d));
            n = text.indexOf(integerText);
            // The digits must appear exactly once in the text. Text whose digits are split, for
            // example by grouping separators, does not match and is left as formatted.
            if (n > -1 && integerText.length() > 15 && text.indexOf(integerText, n + 1) < 0) {
                boolean roundUp;
                roundUp = false;
                char[] digits = text.toCharArray();
                int end = n + integerText.length();
                int position = n + 15;
                // This is the 16th integer digit. Digits 1 to 3 zero the tail, and '0' zeroes from
                // the first non-zero digit on. Digits 5 to 9 zero the tail and round up.
                char c = digits[position];
                if (c < '4') {
                    if (c == '0') {
                        if (position < end) {
                            do {
                                if (digits[position] != '0') {
                                    Arrays.fill(digits, position, end, '0');
                                    text = new String(digits);
                                    break;
                                }
                                ++position;
                            } while (position != end);
                        }
                    } else {
                        Arrays.fill(digits, position, end, '0');
                        text = new String(digits);
                    }
                } else if (c > '4') {
                    Arrays.fill(digits, position, end, '0');
                    roundUp = true;
                } else {
                    // For a '4', the following run of '4's is skipped. The first digit after the
                    // run decides, and only one above '4' rounds up. For example, a tail of 445
                    // rounds up, but 443 does not.
                    if (position + 1 < end) {
                        do {
                            char next = digits[position + 1];
                            if (next != '4') {
                                if (next <= '4') break;
                                roundUp = true;
                                break;
                            }
                            ++position;
                        } while (position + 1 != end);
                    }
                    Arrays.fill(digits, n + 15, end, '0');
                }
                if (roundUp) {
                    // The carry starts at the 15th digit and moves left, turning each '9' into
                    // '0'. If it runs past the first digit, as with fifteen 9s, a '1' is inserted
                    // in front and the text grows by one character.
                    position = n + 14;
                    char digit;
                    do {
                        digit = digits[position];
                        if (digit < '9') {
                            digits[position] = (char) (digit + 1);
                            break;
                        }
                        digits[position] = 48;
                    } while (--position >= n);
                    if (position < n) {
                        char[] extended = new char[digits.length + 1];
                        System.arraycopy(digits, 0, extended, 0, n);
                        extended[n] = '1';
                        System.arraycopy(digits, n, extended, n + 1, digits.length - n);
                        digits = extended;
                    }
                }
                text = new String(digits);
            }
        }
        PostFormatter postFormatter = this.configProvider.getPostFormatter();
        if (postFormatter != null) {
            text = postFormatter.apply(text);
        }
        transform2.add(2, text);
    }
}
