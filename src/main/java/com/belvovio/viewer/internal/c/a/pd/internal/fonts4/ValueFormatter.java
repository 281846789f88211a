/*
 * Wraps the culture-aware parse and format helpers of the ms.System and globalization types in
 * static one-call methods. Most of these methods are pinned to the invariant culture and some to
 * the current culture. Parsers mostly report failure through a sentinel instead of an exception:
 * NaN, 0, Integer.MIN_VALUE, false or DateTime.MinValue, depending on the method. Number styles
 * are passed as raw integers, and several methods share the same value. The RFC 1123 pattern is a
 * single shared field. For custom number patterns, normalizePattern rewrites the current culture's
 * symbols into invariant ones before formatDoubleWithPattern formats the value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Centralized helpers for culture-aware parsing/formatting.
 */
public class ValueFormatter {

    /**
     * Shared by toRfc1123String and parseRfc1123DateTime, so editing it changes both the produced
     * and the accepted text.
     */
    private static final String rfc1123Format = "ddd, d MMM yyyy HH':'mm':'ss zzzz";

    /**
     * Private; the class only has static members.
     */
    private ValueFormatter() {
    }

    public static String toIsoDateTimeWithOffset(DateTime date) {
        // The invariant culture keeps digits and separators the same on every machine; the quoted
        // 'T' is a literal.
        return DateTime.format(date, "yyyy-MM-dd'T'HH:mm:ssZ", CultureInfo2.getInvariantCulture());
    }

    public static String toIsoDateTimeNoOffset(DateTime date) {
        return DateTime.format(date, "yyyy-MM-ddTHH:mm:ss", CultureInfo2.getInvariantCulture());
    }

    public static String toCompactDateTime(DateTime date) {
        // Same date and time fields as the ISO forms but run together with no separators.
        return DateTime.format(date, "yyyyMMddHHmmssZ", CultureInfo2.getInvariantCulture());
    }

    public static DateTime parseDateTime(String value) {
        // Failure gives DateTime.MinValue instead of an exception, through
        // parseDateTimeWithCulture.
        return parseDateTimeWithCulture(value, CultureInfo2.getInvariantCulture());
    }

    public static String toRfc1123String(DateTime dateTime) {
        String s = DateTime.format(dateTime, rfc1123Format, DateTimeFormatInfo.getInvariantInfo());
        // Drop the last colon, the one inside the zone offset.
        s = StringHelper.remove(s, StringHelper.lastIndexOf(s, ':'), 1);
        return s;
    }

    public static DateTime parseRfc1123DateTime(String date) {
        return DateTime.parseExact(date, rfc1123Format, DateTimeFormatInfo.getInvariantInfo());
    }

    public static String intToString(int value) {
        return formatIntegerDefault(value);
    }

    public static int parseInteger(String value) {
        // Goes through parseDouble, so decimal text such as "3.7" is accepted and then converted
        // by TextUtils.toInt32, and unparsable text yields 0.
        return TextUtils.toInt32(parseDouble(value));
    }

    public static double parseDouble(String value) {
        double d = parseDoubleOrNaN(value);
        // NaN is folded to 0, so "abc" and "0" both return 0; callers that must tell them apart
        // use parseDoubleOrNaN.
        return DoubleHelper.isNaN(d) ? 0 : d;
    }

    public static double parseDoubleOrNaN(String value) {
        // The one-element array acts as an out parameter that tryParse fills on success.
        double[] temp = new double[]{0};

        if (DoubleHelper.tryParse(value, 167, CultureInfo2.getInvariantCulture(), temp)) {
            return temp[0];
        }
        return Double.NaN;
    }

    public static double parseDoubleCurrentCulture(String value) {
        double[] temp = new double[]{0};

        // Same style value 167 as parseDoubleOrNaN, but separators follow the user's current
        // culture instead of the invariant one.
        if (DoubleHelper.tryParse(value, 167, CultureInfo2.getCurrentCulture(), temp)) {
            return temp[0];
        }
        return Double.NaN;
    }

    public static boolean isNumeric(String value) {
        // Only the success flag is used; the parsed value is discarded with its array.
        return DoubleHelper.tryParse(value, 0, CultureInfo2.getInvariantCulture(), new double[]{0});
    }

    public static int parseIntStrict(String value) {
        double[] temp = new double[]{0};
        // Style 7 with the invariant culture; Integer.MIN_VALUE on failure is the sentinel that
        // parseLeadingInt checks.
        if (DoubleHelper.tryParse(value, 7, CultureInfo2.getInvariantCulture(), temp)) {
            return TextUtils.toInt32(temp[0]);
        }
        return Integer.MIN_VALUE;
    }

    public static boolean tryParseInt(String text, int[] result) {
        // Reset first so every false return leaves result[0] at 0.
        result[0] = 0;
        double value = 0;

        if (StringHelper.startsWith(text, "0x") || StringHelper.startsWith(text, "0X")) {
            // A bare "0x" or "0X" has no digits and is rejected before any parse.
            if (text.length() < 3) {
                return false;
            }
            // For "0x1F" the remainder "1F" is what gets parsed with style 515.
            text = StringHelper.substring(text, 2);
        }

        double[] temp = new double[]{value};
        boolean retVal = DoubleHelper.tryParse(text, 515, CultureInfo2.getInvariantCulture(), temp);
        value = temp[0];

        if (retVal) {
            // The Java cast truncates toward zero and clamps values outside the int range to
            // Integer.MIN_VALUE or Integer.MAX_VALUE.
            result[0] = (int) value;
            return true;
        }
        return false;
    }


    public static int parseLeadingInt(String text) {
        // Starting at the sentinel means empty text returns Integer.MIN_VALUE without any parse
        // attempt.
        int number = Integer.MIN_VALUE;

        while (text.length() > 0) {
            number = ValueFormatter.parseIntStrict(text);

            if (number != Integer.MIN_VALUE) {
                break;
            }

            // Drops one character from the end per round, so "12px" is tried as "12px", "12p" and
            // then "12", stopping at the first that parses; at most one attempt per character.
            text = StringHelper.substring(text, 0, text.length() - 1);
        }

        return number;
    }


    public static double parseFloatingValue(String value) {
        double[] temp = new double[]{0};

        // Style 383 with the current culture; failure gives NaN, as in parseDoubleOrNaN.
        if (DoubleHelper.tryParse(value, 383, CultureInfo2.getCurrentCulture(), temp)) {
            return temp[0];
        }
        return Double.NaN;
    }

    public static DateTime parseDateTimeCulture(String value) {
        return parseDateTimeWithCulture(value, CultureInfo2.getCurrentCulture());
    }

    private static DateTime parseDateTimeWithCulture(String value, CultureInfo2 culture) {
        DateTime dateTime = new DateTime();
        DateTime[] temp = new DateTime[]{dateTime};

        // Style 16 with the caller's culture; temp starts as a default DateTime and is only read
        // on success.
        if (DateTime.tryParse(value, culture, 16, temp)) {
            return temp[0];
        }
        // Failure returns the value held by DateTime.MinValue, never null.
        return DateTime.MinValue.getValue();
    }

    public static int parseIntegerCulture(String value) {
        // Unlike parseIntStrict, this parses straight to an int with style 7 and returns no
        // failure sentinel.
        return IntParser.parse(value, 7, CultureInfo2.getInvariantCulture());
    }

    public static long parseLongCulture(String value) {
        return LongParser.parse(value, 7, CultureInfo2.getInvariantCulture());
    }

    public static int parseIntegerNumberStyle(String value) {
        // Same style 515 that tryParseInt uses, but without its "0x" prefix stripping.
        return IntParser.parse(value, 515, CultureInfo2.getInvariantCulture());
    }

    public static int parseIntegerOrMinValue(String value) {
        int[] temp = new int[]{0};

        // Try-parse form of parseIntegerNumberStyle; Integer.MIN_VALUE marks failure.
        if (IntParser.tryParse(value, 515, CultureInfo2.getInvariantCulture(), temp)) {
            return temp[0];
        }
        return Integer.MIN_VALUE;
    }


    public static boolean parseBoolean(String s) {
        return BooleanUtil.parse(s);
    }

    public static String boolToString(boolean value) {
        // Lowercase literals regardless of culture.
        return value ? "true" : "false";
    }

    public static String formatInteger(int value) {
        return IntParser.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String formatIntegerDefault(int value) {
        // Same call as formatInteger, so both produce identical text.
        return IntParser.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String formatLong(long value) {
        return LongParser.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String formatIntDecimal2(int value) {
        // The "D2" specifier pads to at least two digits, so 7 becomes "07"; the D3, D4 and D10
        // variants below pad to 3, 4 and 10 digits.
        return IntParser.format(value, "D2", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntDecimal3(int value) {
        return IntParser.format(value, "D3", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntDecimal4(int value) {
        return IntParser.format(value, "D4", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntDecimal10(int value) {
        return IntParser.format(value, "D10", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntOrEmpty(int value) {
        // Zero renders as an empty string; any other value renders as formatIntegerDefault does.
        return value == 0 ? "" : formatIntegerDefault(value);
    }

    public static String formatIntHexUpper(int value) {
        // "X" gives uppercase hexadecimal and "x" lowercase; a trailing digit sets the minimum
        // width, so formatIntHex2Upper(10) gives "0A".
        return IntParser.format(value, "X", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntHexLower(int value) {
        return IntParser.format(value, "x", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntHex2Upper(int value) {
        return IntParser.format(value, "X2", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntHex2Lower(int value) {
        return IntParser.format(value, "x2", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntHex4Upper(int value) {
        return IntParser.format(value, "X4", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntHex6Upper(int value) {
        return IntParser.format(value, "X6", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntHex8Upper(int value) {
        // Eight digits cover all 32 bits, so -1 gives "FFFFFFFF".
        return IntParser.format(value, "X8", CultureInfo2.getInvariantCulture());
    }

    public static String formatDouble(double value) {
        return DoubleHelper.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String formatDoubleScientific(double value) {
        return DoubleHelper.format(value, "###########e0", CultureInfo2.getInvariantCulture());
    }

    public static String formatDouble2Decimals(double value) {
        // At most two decimals with trailing zeros dropped: 3.14159 gives "3.14" and 2.5 gives
        // "2.5".
        return DoubleHelper.format(value, "0.##", CultureInfo2.getInvariantCulture());
    }

    public static String formatDouble9Decimals(double value) {
        return DoubleHelper.format(value, "0.#########", CultureInfo2.getInvariantCulture());
    }

    public static String formatFloat(float value) {
        // The float widens to double for DoubleHelper, and up to eight decimals are kept.
        return DoubleHelper.format(value, "0.########", CultureInfo2.getInvariantCulture());
    }

    public static String formatFloatMax9(float d) {
        // Both positive and negative infinity become Float.MAX_VALUE, so the text is a finite
        // positive number; NaN passes through unchanged.
        if (Float.isInfinite(d)) {
            d = Float.MAX_VALUE;
        }
        return DoubleHelper.format(d, "0.#########", CultureInfo2.getInvariantCulture());
    }

    public static String formatFloat5Decimals(float d) {
        // Same infinity clamp as formatFloatMax9, with five decimals.
        if (Float.isInfinite(d)) {
            d = Float.MAX_VALUE;
        }
        return DoubleHelper.format(d, "0.#####", CultureInfo2.getInvariantCulture());
    }


    public static String formatDoubleStyled(double v, boolean monetary, boolean groupDigits) {
        String format;
        // monetary takes precedence over groupDigits; with groupDigits, 1234567.5 gives
        // "1,234,567.5" in a culture with comma grouping and a period decimal.
        if (monetary) {
            format = "c";
        } else if (groupDigits) {
            format = "#,##0.#######";
        } else {
            format = "0.#######";
        }
        // Current culture, so separators and the currency symbol follow the user's settings.
        return DoubleHelper.format(v, format, CultureInfo2.getCurrentCulture());
    }

    public static String formatDoubleWithPattern(double value, String pattern, boolean keepNative) {
        // The pattern is first rewritten to invariant symbols by normalizePattern.
        String format = normalizePattern(pattern);

        // A format that already contains a quoted '%' anywhere is left alone, even if it also has
        // unquoted ones.
        boolean percentFormat = StringHelper.indexOf(format, "%") >= 0 && StringHelper.indexOf(format, "'%'") < 0;
        if (percentFormat && !keepNative) {
            // Quoting makes % a literal character that prints as a sign instead of acting as the
            // percent specifier; keepNative keeps it as a specifier.
            format = StringHelper.replace(format, "%", "'%'");
        }
        return DoubleHelper.format(value, format, CultureInfo2.getCurrentCulture());
    }

    private static String normalizePattern(String pattern) {
        NumberFormatInfo2 info = NumberFormatInfo2.getCurrentInfo();
        TextBuilder formatBuilder = new TextBuilder();
        int i = 0;

        // Symbols are checked in the order decimal separator, group separator, percent, per mille,
        // and the first match is consumed whole; with decimal "," and group ".", the pattern
        // "#.##0,00" becomes "#,##0.00".
        while (i < pattern.length()) {
            if (regionMatchesAt(pattern, i, info.getCurrencyDecimalSeparator())) {
                formatBuilder.append('.');
                i += info.getCurrencyDecimalSeparator().length();
            } else if (regionMatchesAt(pattern, i, info.getCurrencyGroupSeparator())) {
                formatBuilder.append(',');
                i += info.getCurrencyGroupSeparator().length();
            } else if (regionMatchesAt(pattern, i, info.getPercentSymbol())) {
                formatBuilder.append('%');
                i += info.getPercentSymbol().length();
            } else if (regionMatchesAt(pattern, i, info.getPerMilleSymbol())) {
                formatBuilder.append('\u2030');
                i += info.getPerMilleSymbol().length();
            } else {
                // Anything that is not a culture symbol is copied unchanged, one character at a
                // time.
                formatBuilder.append(pattern.charAt(i));
                i++;
            }
        }

        return formatBuilder.toString();
    }

    private static boolean regionMatchesAt(String value, int offset, String expected) {
        // Compares expected.length() characters of value from offset against all of expected.
        return StringComparer.regionEquals(value, offset, expected, 0, expected.length());
    }


    public static String getShortDatePattern() {
        return DateTimeFormatInfo.getCurrentInfo().getShortDatePattern();
    }

    public static String getTimePattern() {
        // The culture's "tt" designator token is replaced by the literal text "am/pm".
        return StringHelper.replace(DateTimeFormatInfo.getCurrentInfo().getShortTimePattern(), "tt", "am/pm");
    }

    public static char getDecimalSeparator() {
        String separator = NumberFormatInfo2.getCurrentInfo().getCurrencyDecimalSeparator();
        // Takes only the first character of the currency decimal separator, falling back to '.'
        // when TextUtils.hasText rejects it.
        return TextUtils.hasText(separator) ? separator.charAt(0) : '.';
    }

    public static char getGroupSeparator() {
        String separator = NumberFormatInfo2.getCurrentInfo().getCurrencyGroupSeparator();
        // Same rule for the currency group separator, with ',' as the fallback.
        return TextUtils.hasText(separator) ? separator.charAt(0) : ',';
    }

    public static String getCurrencySymbol() {
        return NumberFormatInfo2.getCurrentInfo().getCurrencySymbol();
    }
}
