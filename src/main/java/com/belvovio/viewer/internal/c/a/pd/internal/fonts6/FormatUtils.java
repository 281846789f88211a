/*
 * String conversion helpers for dates, numbers and booleans, mostly fixed to the invariant
 * culture, with a few variants that follow the current culture. The tryParse-based parsers signal
 * failure with a sentinel instead of throwing: NaN, 0.0, Integer.MIN_VALUE, DateTime.MIN_VALUE or
 * false. The parse-based ones supply no fallback value. Pattern formatting goes through
 * normalizePattern, which rewrites the current culture's currency separators and symbols into '.',
 * ',', '%' and '‰'. The separator getters read the same currency settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FormatUtils {
    private static final String rfc1123Pattern = "ddd, d MMM yyyy HH':'mm':'ss zzzz";

    public static String toIsoDateTime(DateTime value) {
        return value.format("yyyy-MM-ddTHH:mm:ssZ", CultureInfo2.getInvariantCulture());
    }

    public static String toIsoDateTimeNoZone(DateTime value) {
        return value.format("yyyy-MM-ddTHH:mm:ss", CultureInfo2.getInvariantCulture());
    }

    public static String toCompactIsoDateTime(DateTime value) {
        return value.format("yyyyMMddHHmmssZ", CultureInfo2.getInvariantCulture());
    }

    /**
     * Uses the invariant culture; text that does not parse yields DateTime.MIN_VALUE rather than
     * an exception.
     */
    public static DateTime parseIsoDateTime(String s) {
        return parseDateTimeWith(s, CultureInfo2.getInvariantCulture());
    }

    public static String toRfc1123(DateTime value) {
        // Formats with the same pattern as parseRfc1123, then deletes only the last ':' in the
        // result; since the zone specifier ends the pattern, that is the last colon the formatter
        // wrote.
        String str = value.format("ddd, d MMM yyyy HH':'mm':'ss zzzz", DateTimeFormatInfo.getInvariantInfo());
        return StringHelper.remove(str, StringHelper.lastIndexOf(str, ':'), 1);
    }

    public static DateTime parseRfc1123(String s) {
        return DateTime.parse(s, "ddd, d MMM yyyy HH':'mm':'ss zzzz", DateTimeFormatInfo.getInvariantInfo());
    }

    public static String intToInvariantString(int num) {
        // Same output as intToString, which already uses the invariant culture.
        return intToString(num);
    }

    public static int parseInt(String s) {
        // Goes through parseDouble, so unparseable text becomes 0.0 before truncateToInt narrows
        // it; for example, "abc" gives 0.
        return Utils.truncateToInt(parseDouble(s));
    }

    public static double parseDouble(String s) {
        double num = parseDoubleRaw(s);
        // NaN marks a failed parse in parseDoubleRaw; mapping it to 0.0 means callers here cannot
        // tell "0" from unparseable input.
        if (DoubleHelper.isNaN(num))
            num = 0.0;
        return num;
    }

    public static double parseDoubleRaw(String s) {
        double val = 0.0;
        double[] dspOutVal = {val};
        // The one-element array is the out parameter tryParse writes into; it is read only on
        // success, so failure always yields NaN rather than whatever is left in the array.
        boolean doubleStatus = DoubleHelper.tryParse(s, 167, CultureInfo2.getInvariantCulture(), dspOutVal);

        val = (doubleStatus) ? dspOutVal[0] : Double.NaN;

        return val;
    }

    public static double parseDoubleInvariant(String s) {
        double val = 0.0;
        double[] dspOutVal = {val};
        // Same flags as parseDoubleRaw, but separators follow the current culture instead of the
        // invariant one.
        boolean doubleStatus = DoubleHelper.tryParse(s, 167, CultureInfo2.getCurrentCulture(), dspOutVal);

        val = (doubleStatus) ? dspOutVal[0] : Double.NaN;

        return val;
    }

    public static boolean tryParseNumber(String s) {
        double val = 0.0;
        double[] dspOutVal = {val};
        // Only the success flag is returned; the value written into dspOutVal is discarded.
        boolean res = DoubleHelper.tryParse(s, 0, CultureInfo2.getInvariantCulture(), dspOutVal);

        return res;
    }

    public static int parseInt32OrMin(String s) {
        double val = 0.0;
        double[] dspOutVal = {val};
        // Integer.MIN_VALUE is the failure sentinel, so input that genuinely parses to that value
        // looks the same as a failed parse.
        int res = DoubleHelper.tryParse(s, 7, CultureInfo2.getInvariantCulture(), dspOutVal) ? Utils.truncateToInt(dspOutVal[0]) : Integer.MIN_VALUE;
        return res;
    }

    public static boolean tryParseHex(String s, int[] num) {
        // Cleared first so num[0] is 0 on every false return.
        num[0] = 0;
        double val = 0.0;
        if (StringHelper.startsWith(s, "0x") || StringHelper.startsWith(s, "0X")) {
            // A bare "0x" or "0X" has nothing after the prefix and is rejected before parsing;
            // "0x1F" continues as "1F".
            if (s.length() < 3)
                return false;
            s = StringHelper.substring(s, 2);
        }
        double[] dspOutVal = {val};
        boolean result = DoubleHelper.tryParse(s, 515, CultureInfo2.getInvariantCulture(), dspOutVal);

        val = dspOutVal[0];
        if (result) {
            // The parsed double is converted to int through TypeHelper.convertToInt only when
            // tryParse succeeded.
            num[0] = TypeHelper.convertToInt(val, 14);
            return true;
        }
        return false;
    }

    public static int parseIntTrimmed(String str) {
        int val = Integer.MIN_VALUE;
        String str2 = str;
        // Drops one trailing character per pass until parseInt32OrMin succeeds: "12px" fails,
        // "12p" fails, and "12" returns 12. An empty string, or one with no parseable prefix,
        // returns Integer.MIN_VALUE.
        while (str2.length() > 0) {
            val = parseInt32OrMin(str2);
            if (val != Integer.MIN_VALUE)
                break;
            str2 = StringHelper.substring(str2, 0, str2.length() - 1);
        }
        return val;
    }

    public static double parseDoubleAlt(String s) {
        double val = 0.0;
        double[] dspOutVal = {val};
        // Current culture with flags 383; failure gives NaN, as in parseDoubleRaw.
        boolean doubleStatus = DoubleHelper.tryParse(s, 383, CultureInfo2.getCurrentCulture(), dspOutVal);

        val = (doubleStatus) ? dspOutVal[0] : Double.NaN;

        return val;
    }

    public static DateTime parseDateTimeAlt(String s) {
        return parseDateTimeWith(s, CultureInfo2.getCurrentCulture());
    }

    private static DateTime parseDateTimeWith(String s, CultureInfo2 culture) {
        DateTime dt = new DateTime();
        DateTime[] dtout = {dt};
        // A failed parse substitutes DateTime.MIN_VALUE, and normalizeKind is applied to either
        // outcome before returning.
        DateTime res = (DateTime.tryParse(s, culture, 16, dtout) ? dtout[0] : DateTime.MIN_VALUE).normalizeKind();
        dtout[0].copyTo(dt);
        return res;
    }

    public static int parseInt32Flags(String s) {
        // Unlike the try-based parsers above, this and the next two call parse directly and have
        // no fallback value of their own.
        return IntParser.parse(s, 7, CultureInfo2.getInvariantCulture());
    }

    public static long parseInt64(String s) {
        return Int64Helper.parse(s, 7, CultureInfo2.getInvariantCulture());
    }

    public static int parseInt32Strict(String s) {
        return IntParser.parse(s, 515, CultureInfo2.getInvariantCulture());
    }

    public static int tryParseIntOrMin(String s) {
        int val = 0;
        int[] dspOutVal = {val};
        boolean result = IntParser.tryParse(s, 515, CultureInfo2.getInvariantCulture(), dspOutVal);
        val = dspOutVal[0];
        // Failure returns the Integer.MIN_VALUE sentinel, the same convention as parseInt32OrMin.
        return result ? val : Integer.MIN_VALUE;
    }

    public static boolean isNumeric(String s) {
        return BooleanUtil.parse(s);
    }

    public static String boolToString(boolean value) {
        return value ? "true" : "false";
    }

    public static String intToString(int value) {
        return IntParser.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String longToString(long value) {
        return Int64Helper.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String formatInt2Digits(int value) {
        // "D2" pads with leading zeros to at least two digits, so 7 gives "07"; the D3, D4 and D10
        // variants below differ only in the minimum width.
        return IntParser.format(value, "D2", CultureInfo2.getInvariantCulture());
    }

    public static String formatInt3Digits(int value) {
        return IntParser.format(value, "D3", CultureInfo2.getInvariantCulture());
    }

    public static String formatInt4Digits(int value) {
        return IntParser.format(value, "D4", CultureInfo2.getInvariantCulture());
    }

    public static String formatInt10Digits(int value) {
        return IntParser.format(value, "D10", CultureInfo2.getInvariantCulture());
    }

    public static String formatIntOrZero(int value) {
        // Zero returns the shared StringHelper.ZERO constant instead of going through the
        // formatter.
        return value == 0 ? StringHelper.ZERO : intToString(value);
    }

    public static String formatHexUpper(int value) {
        // "X" and "x" pick upper- or lower-case hex digits, and a trailing digit sets the minimum
        // width; for example, formatHexUpper2(10) gives "0A".
        return IntParser.format(value, "X", CultureInfo2.getInvariantCulture());
    }

    public static String formatHexLower(int value) {
        return IntParser.format(value, "x", CultureInfo2.getInvariantCulture());
    }

    public static String formatHexUpper2(int value) {
        return IntParser.format(value, "X2", CultureInfo2.getInvariantCulture());
    }

    public static String formatHexLower2(int value) {
        return IntParser.format(value, "x2", CultureInfo2.getInvariantCulture());
    }

    public static String formatHexUpper4(int value) {
        return IntParser.format(value, "X4", CultureInfo2.getInvariantCulture());
    }

    public static String formatHexUpper6(int value) {
        return IntParser.format(value, "X6", CultureInfo2.getInvariantCulture());
    }

    public static String formatHexUpper8(int value) {
        return IntParser.format(value, "X8", CultureInfo2.getInvariantCulture());
    }

    public static String formatDouble(double value) {
        return DoubleHelper.format(value, CultureInfo2.getInvariantCulture());
    }

    public static String formatDoubleExponent(double value) {
        return DoubleHelper.format(value, "###########e0", CultureInfo2.getInvariantCulture());
    }

    public static String formatDouble2Decimals(double value) {
        // Optional # places drop trailing zeros and cap decimals at two, so 2.5 gives "2.5" and
        // 2.0 gives "2".
        return DoubleHelper.format(value, "0.##", CultureInfo2.getInvariantCulture());
    }

    public static String formatDoubleMaxNine(double value) {
        return DoubleHelper.format(value, "0.#########", CultureInfo2.getInvariantCulture());
    }

    public static String formatFloat(float value) {
        return DoubleHelper.format(value, "0.########", CultureInfo2.getInvariantCulture());
    }

    public static String formatFloatMaxNine(float value) {
        // Infinity is replaced by Float.MAX_VALUE so the fixed pattern always receives a finite
        // number; formatFloat4Decimals does the same.
        if (FloatHelper.isInfinity(value))
            value = Float.MAX_VALUE;
        return DoubleHelper.format(value, "0.#########", CultureInfo2.getInvariantCulture());
    }

    public static String formatFloat4Decimals(float value) {
        if (FloatHelper.isInfinity(value))
            value = Float.MAX_VALUE;
        return DoubleHelper.format(value, "0.####", CultureInfo2.getInvariantCulture());
    }

    public static String formatDoubleStyled(double value, boolean forceScientificNotation, boolean forceThousandsSeparator) {
        // forceScientificNotation takes precedence, and forceThousandsSeparator is ignored when it
        // is true; unlike most methods here, formatting uses the current culture.
        String format = forceScientificNotation ? "c" : (forceThousandsSeparator ? "#,##0.#######" : "0.#######");
        return DoubleHelper.format(value, format, CultureInfo2.getCurrentCulture());
    }

    public static String formatDoubleWithPattern(double value, String pattern, boolean hasPercentageSign) {
        String recorrectPattern = normalizePattern(pattern);
        // After normalizing, a bare % is wrapped in quotes unless the pattern already contains the
        // quoted form '%' or the caller passes hasPercentageSign; for example, "0.0%" becomes
        // "0.0'%'".
        if (StringHelper.indexOf(recorrectPattern, "%") >= 0 && StringHelper.indexOf(recorrectPattern, "'%'") < 0 && !hasPercentageSign)
            recorrectPattern = StringHelper.replace(recorrectPattern, "%", "'%'");
        return DoubleHelper.format(value, recorrectPattern, CultureInfo2.getCurrentCulture());
    }

    // Replaces the current culture's separators and symbols with invariant pattern characters.
    private static String normalizePattern(String pattern) {
        NumberFormatInfo2 formatInfo = NumberFormatInfo2.getCurrentInfo();
        TextBuilder tb = new TextBuilder();
        int i = 0;
        int len = pattern.length();
        // Strings are checked in a fixed order: decimal, group, percent, then per-mille. If two
        // share the same text, the earlier wins, and a match consumes the whole string. For
        // example, with decimal "," and group ".", "#.##0,00" becomes "#,##0.00".
        while (i < len) {
            if (matchesAt(pattern, i, formatInfo.getCurrencyDecimalSeparator())) {
                tb.append('.');
                i += formatInfo.getCurrencyDecimalSeparator().length();
            } else if (matchesAt(pattern, i, formatInfo.getCurrencyGroupSeparator())) {
                tb.append(',');
                i += formatInfo.getCurrencyGroupSeparator().length();
            } else if (matchesAt(pattern, i, formatInfo.getPercentSymbol())) {
                tb.append('%');
                i += formatInfo.getPercentSymbol().length();
            } else if (matchesAt(pattern, i, formatInfo.getPerMilleSymbol())) {
                tb.append('‰');
                i += formatInfo.getPerMilleSymbol().length();
            } else {
                // A character matching none of the culture strings is copied through unchanged.
                char c = pattern.charAt(i);
                tb.append(c);
                i++;
            }
        }
        return tb.toString();
    }

    private static boolean matchesAt(String pattern, int pos, String str) {
        // Compares the whole of str against the pattern text starting at pos.
        return StringComparisons.compareRegion(pattern, pos, str, 0, str.length());
    }

    public static String getDefaultDatePattern() {
        return DateTimeFormatInfo.getCurrentInfo().getShortDatePattern();
    }

    public static String getDefaultTimePattern() {
        String timePattern = DateTimeFormatInfo.getCurrentInfo().getShortTimePattern();
        // The "tt" designator is replaced by the literal text "am/pm" in the returned pattern.
        return StringHelper.replace(timePattern, "tt", "am/pm");
    }

    public static char getDecimalSeparator() {
        String sep = NumberFormatInfo2.getCurrentInfo().getCurrencyDecimalSeparator();
        // Only the first character of a multi-character separator is returned; a null or empty
        // separator falls back to '.', and to ',' in getGroupSeparator.
        return Utils.isNotNullOrEmpty(sep) ? sep.charAt(0) : '.';
    }

    public static char getGroupSeparator() {
        String sep = NumberFormatInfo2.getCurrentInfo().getCurrencyGroupSeparator();
        return Utils.isNotNullOrEmpty(sep) ? sep.charAt(0) : ',';
    }

    public static String getCurrencySymbol() {
        return NumberFormatInfo2.getCurrentInfo().getCurrencySymbol();
    }
}
