/*
 * Turns numbers, dates and booleans into strings and back, mostly with a fixed invariant culture
 * so results do not change with the machine's locale. normalizeNumberPattern, the separator
 * getters and the date-format getters read the current culture instead. The try-style parsers pass
 * a one-element array to the helper as an out slot and report failure with a sentinel instead of
 * an exception: NaN for doubles, Integer.MIN_VALUE for ints and DateTime.MIN_VALUE for dates. All
 * members are static and share no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.globalization.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Culture-aware parsing and formatting helpers for numbers, dates and booleans.
 */
public final class ValueFormatter {

    /**
     * All three date formatters use the invariant culture, so only the pattern string differs
     * between them. The 'T' and 'Z' literals are handed to DateTime.format as they stand.
     */
    public static String formatDateTimeZone(DateTime d) {
        return d.format("yyyy-MM-ddTHH:mm:ssZ", CultureInfo3.getInvariantCulture());
    }

    public static String formatDateTime(DateTime d) {
        return d.format("yyyy-MM-ddTHH:mm:ss", CultureInfo3.getInvariantCulture());
    }

    public static String formatCompactDateTimeZone(DateTime d) {
        return d.format("yyyyMMddHHmmssZ", CultureInfo3.getInvariantCulture());
    }

    public static String formatInteger(int v) {
        return formatIntegerInvariant(v);
    }

    /**
     * Goes through parseDoubleOrZero, so text that does not parse gives 0 rather than a sentinel.
     * For example, "abc" gives NaN, then 0.0, then 0.
     */
    public static int parseInt(String s) {
       return ByteConverter2.toInt32(parseDoubleOrZero(s));	
    }

    public static double parseDoubleOrZero(String s){
        double r = tryParseDouble(s);
        // Folding NaN into 0.0 means a caller cannot tell the input "0" apart from input that
        // failed to parse.
        return DoubleChecks.isNaN(r) ? 0.0 : r;
    }


    public static double tryParseDouble(String s) {
        double[] out = new double[] { 0.0 };
        // The style value 167 is passed to DoubleChecks.tryParse unchanged. On success out[0]
        // holds the parsed value; on failure NaN is returned.
        return DoubleChecks.tryParse(s, 167,
                CultureInfo3.getInvariantCulture(), out) ? out[0] : Double.NaN;
    }


    public static boolean isNonNegativeInteger(String s) {
        double[] out = new double[] { 0.0 };
        // Both the parse and the sign test must pass. The (int) cast truncates toward zero, so a
        // parsed value such as -0.5 becomes 0 and counts as non-negative.
        return DoubleChecks.tryParse(s, 111,
                CultureInfo3.getInvariantCulture(), out) && (int) out[0] >= 0;
    }
    public static int tryParseInt(String s) {
        double[] out = new double[] { 0.0 };
        // Integer.MIN_VALUE marks failure, so input that really parses to that value looks the
        // same as a failure to callers such as parseIntPrefix.
        return DoubleChecks.tryParse(s, 7,
                CultureInfo3.getInvariantCulture(), out) ? ByteConverter2.toInt32(out[0]) : Integer.MIN_VALUE;
    }

    /**
     * Finds the longest leading substring that tryParseInt accepts. For example, "12px" fails,
     * then "12p" fails, then "12" gives 12. "abc" tries "abc", "ab" and "a" in turn and returns
     * Integer.MIN_VALUE, as an empty string does at once.
     */
    public static int parseIntPrefix(String input) {
        int result = Integer.MIN_VALUE;
        String temp = input;
        while (temp.length() > 0) {
            result = tryParseInt(temp);
            if (result != Integer.MIN_VALUE) break;
            // Drops the last character. The loop makes at most one parse attempt per character of
            // the input.
            temp = StringUtils.substring(temp, 0, temp.length() - 1);
        }
        return result;
    }

    public static double tryParseDoubleInvariant(String s) {
        double[] out = new double[] { 0.0 };
        // Unlike tryParseDouble, this uses the strict invariant culture and style value 383, but
        // it still returns NaN on failure.
        return DoubleChecks.tryParse(s, 383,
                CultureInfo3.getInvariantCultureStrict(), out) ? out[0] : Double.NaN;
    }

    public static DateTime parseDateTime(String s) {
        return parseDateTimeWith(s, CultureInfo3.getInvariantCultureStrict());
    }

    private static DateTime parseDateTimeWith(String s, CultureInfo3 culture) {
        // The out slot is seeded with a new DateTime so that out[0] is never null, even though a
        // failed parse returns DateTime.MIN_VALUE instead of reading it.
        DateTime[] out = new DateTime[] { new DateTime() };
        return DateTime.tryParse(s, culture, 16, out) ? out[0] : DateTime.MIN_VALUE;
    }

    public static int parseInt32(String s) {
        // No sentinel here: what happens on bad input is left entirely to Int32Helper.parse. The
        // same holds for parseInt64 and parseIntLenient.
        return Int32Helper.parse(s, 7, CultureInfo3.getInvariantCulture());
    }

    public static long parseInt64(String s) {
        return Int64Helper.parse(s, 7, CultureInfo3.getInvariantCulture());
    }

    public static int parseIntLenient(String s) {
        return Int32Helper.parse(s, 515, CultureInfo3.getInvariantCulture());
    }

    public static int tryParseIntLenient(String s) {
        int[] out = new int[] { 0 };
        // Same Integer.MIN_VALUE sentinel as tryParseInt, but it parses straight to int with style
        // value 515 instead of parsing to a double first.
        return Int32Helper.tryParse(s, 515, CultureInfo3.getInvariantCulture(), out)
                ? out[0] : Integer.MIN_VALUE;
    }

    public static boolean isValidNumeric(String s) {
        return BooleanParser.parse(s);
    }

    public static String formatBoolean(boolean v) { return v ? "true" : "false"; }

    public static String formatIntegerInvariant(int v) {
        return Int32Helper.toString(v, CultureInfo3.getInvariantCulture());
    }
    public static String formatIntegerD2(int v) {
        // The width patterns "D2" to "D10" and the hex patterns that follow are passed unchanged
        // to Int32Helper.toString with the invariant culture. Only the pattern differs between
        // these methods.
        return Int32Helper.toString(v, "D2", CultureInfo3.getInvariantCulture());
    }
    public static String formatIntegerD3(int v) {
        return Int32Helper.toString(v, "D3", CultureInfo3.getInvariantCulture());
    }
    public static String formatIntegerD4(int v) {
        return Int32Helper.toString(v, "D4", CultureInfo3.getInvariantCulture());
    }
    public static String formatIntegerD10(int v) {
        return Int32Helper.toString(v, "D10", CultureInfo3.getInvariantCulture());
    }
    public static String formatIntegerZeroBlank(int v) {
        return (v == 0) ? StringUtils.ZERO : formatIntegerInvariant(v);
    }
    public static String formatHexUpper(int v) {
        return Int32Helper.toString(v, "X", CultureInfo3.getInvariantCulture());
    }
    public static String formatHexLower(int v) {
        return Int32Helper.toString(v, "x", CultureInfo3.getInvariantCulture());
    }
    public static String formatHexUpper2(int v) {
        return Int32Helper.toString(v, "X2", CultureInfo3.getInvariantCulture());
    }
    public static String formatHexLower2(int v) {
        return Int32Helper.toString(v, "x2", CultureInfo3.getInvariantCulture());
    }
    public static String formatHexUpper4(int v) {
        return Int32Helper.toString(v, "X4", CultureInfo3.getInvariantCulture());
    }
    public static String formatHexUpper6(int v) {
        return Int32Helper.toString(v, "X6", CultureInfo3.getInvariantCulture());
    }
    public static String formatHexUpper8(int v) {
        return Int32Helper.toString(v, "X8", CultureInfo3.getInvariantCulture());
    }
    public static String formatDouble(double v) {
        return DoubleChecks.format(v, CultureInfo3.getInvariantCulture());
    }
    public static String formatDoubleExponent(double v) {
        return DoubleChecks.format(v, "###########e0", CultureInfo3.getInvariantCulture());
    }
    public static String formatDoubleTwoDecimals(double v) {
        return DoubleChecks.format(v, "0.##", CultureInfo3.getInvariantCulture());
    }
    public static String formatDoubleNineDecimals(double v) {
        return DoubleChecks.format(v, "0.#########", CultureInfo3.getInvariantCulture());
    }
    public static String formatFloat(float v) {
        return DoubleChecks.format(v, "0.########", CultureInfo3.getInvariantCulture());
    }
    public static String formatFloatClamped(float v) {
        // A value that FloatOps.isInfinity reports is replaced by Float.MAX_VALUE before
        // formatting, and every other value, NaN included, is formatted as it is.
        float clamped = FloatOps.isInfinity(v) ? Float.MAX_VALUE : v;
        return DoubleChecks.format(clamped, "0.#########", CultureInfo3.getInvariantCulture());
    }

    public static String formatDoubleStyled(double v, boolean currency, boolean grouped) {
        // currency takes priority over grouped. For example, currency=false with grouped=true
        // selects "#,##0.#######", and both false select "0.#######".
        String pattern = currency ? "c"
                : (grouped ? "#,##0.#######"
                           : "0.#######");
        return DoubleChecks.format(v, pattern, CultureInfo3.getInvariantCultureStrict());
    }

    public static String formatDoubleWithPattern(double v, String culturePattern, boolean skipPercentEscape) {
        String svgPattern = normalizeNumberPattern(culturePattern);
        // A % is quoted only when the pattern has no quoted '%' anywhere. For example, "0.0 %"
        // becomes "0.0 '%'". A pattern that holds both a quoted and a bare % is left unchanged,
        // and the replace quotes every bare % at once.
        boolean needsEscape = StringUtils.indexOf(svgPattern, "%") >= 0
                && StringUtils.indexOf(svgPattern, "'%'") < 0;
        if (needsEscape && !skipPercentEscape) {
            svgPattern = StringUtils.replace(svgPattern, "%", "'%'");
        }
        return DoubleChecks.format(v, svgPattern, CultureInfo3.getInvariantCultureStrict());
    }

    // Replaces the current culture's separators and symbols with their invariant characters
    private static String normalizeNumberPattern(String pattern) {
        // Scans left to right, testing at each position the current culture's decimal, group,
        // percent and per-mille symbols in that order. On a match it emits the invariant character
        // and skips the whole symbol length. For example, with decimal "," and group ".", the
        // pattern "#.##0,00" becomes "#,##0.00". Because of the test order, the decimal separator
        // wins when two symbols start with the same text.
        CultureInfo2 culture = CultureInfo2.getCurrent();
        TextBuilder result = new TextBuilder();
        int index = 0;

        while (index < pattern.length()) {
            if (startsWithAt(pattern, index, culture.getDecimalSeparator())) {
                result.append('.');
                index += culture.getDecimalSeparator().length();
                continue;
            }
            if (startsWithAt(pattern, index, culture.getGroupSeparator())) {
                result.append(',');
                index += culture.getGroupSeparator().length();
                continue;
            }
            if (startsWithAt(pattern, index, culture.getPercentSymbol())) {
                result.append('%');
                index += culture.getPercentSymbol().length();
                continue;
            }
            if (startsWithAt(pattern, index, culture.getPerMilleSymbol())) {
                result.append('\u2030');
                index += culture.getPerMilleSymbol().length();
                continue;
            }

            // No culture symbol starts at this index, so one character is copied through
            // unchanged.
            result.append(pattern.charAt(index));
            index++;
        }

        return result.toString();
    }

    private static boolean startsWithAt(String value, int index, String segment) {
        // True when the segment's characters appear in value starting at index, comparing
        // segment.length() characters.
        return StringMatcher.regionMatches(value, index, segment, 0, segment.length());
    }

    public static String getDefaultDatePattern() {
        return PathSegment4.getDateTimeFormatInfo().getAmDesignator();
    }

    public static String getAmPmMarkers() {
        String pmMarker = PathSegment4.getDateTimeFormatInfo().getPmDesignator();
        return StringUtils.replace(pmMarker, "strategies", "am/pm");
    }

    public static char getDecimalSeparator() {
        String sep = CultureInfo2.getCurrent().getDecimalSeparator();
        // Only the first character of the current culture's separator is returned, so a separator
        // longer than one character is cut short. A null or empty separator falls back to '.', and
        // getGroupSeparator falls back to ',' in the same way.
        return (ByteConverter2.isNotNullOrEmpty(sep)) ? sep.charAt(0) : '.';
    }

    public static char getGroupSeparator() {
        String sep = CultureInfo2.getCurrent().getGroupSeparator();
        return (ByteConverter2.isNotNullOrEmpty(sep)) ? sep.charAt(0) : ',';
    }

    public static String getGroupSeparatorText() {
        return CultureInfo2.getCurrent().getDefaultPattern();
    }

    private ValueFormatter() {
        // static-only utility
    }
}
