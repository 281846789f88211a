// Stand-in for an absent class of the bundled engine: the runtime's string helpers (composite
// format strings with {0} placeholders, comparisons, trimming, splitting), on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

import com.belvovio.viewer.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ms.System.Globalization.NumberFormatInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static string helpers with the semantics of the runtime the engine was written for.
 * Comparison codes: 0 and 2 compare with case, 1 and 3 without, 4 is ordinal, 5 ordinal ignoring
 * case.
 */
public final class StringExtensions {
    /**
     * The empty string.
     */
    public static final String Empty = "";

    private StringExtensions() {
    }

    /**
     * True when the value is null or has no characters.
     */
    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    // ---- composite formatting ----

    /**
     * Replaces the {index[,alignment][:format]} items of the format string with the arguments;
     * "{{" and "}}" stand for single braces.
     *
     * @param format the composite format string
     * @param args the arguments
     * @return the formatted string
     */
    public static String format(final String format, final Object... args) {
        return format((IFormatProvider) null, format, args);
    }

    /**
     * Replaces the format items of the format string, formatting numbers with the provider.
     *
     * @param provider the culture settings, or null for the invariant ones
     * @param format the composite format string
     * @param args the arguments
     * @return the formatted string
     */
    public static String format(final IFormatProvider provider, final String format, final Object... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        final Object[] values = args == null ? new Object[]{null} : args;
        final StringBuilder out = new StringBuilder(format.length() + 16 * values.length);
        final int n = format.length();
        int i = 0;
        while (i < n) {
            char c = format.charAt(i);
            if (c == '{') {
                if (i + 1 < n && format.charAt(i + 1) == '{') {
                    out.append('{');
                    i += 2;
                    continue;
                }
                int close = findItemEnd(format, i + 1);
                if (close < 0) {
                    throw new FormatException("Input string was not in a correct format.");
                }
                appendItem(out, format.substring(i + 1, close), values, provider);
                i = close + 1;
            } else if (c == '}') {
                if (i + 1 < n && format.charAt(i + 1) == '}') {
                    out.append('}');
                    i += 2;
                    continue;
                }
                throw new FormatException("Input string was not in a correct format.");
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static int findItemEnd(final String format, final int from) {
        for (int j = from; j < format.length(); j++) {
            char c = format.charAt(j);
            if (c == '}') {
                // "}}" inside the format part of an item stands for one brace
                if (j + 1 < format.length() && format.charAt(j + 1) == '}' && format.indexOf(':', from) >= 0
                        && format.indexOf(':', from) < j) {
                    j++;
                    continue;
                }
                return j;
            }
            if (c == '{') {
                return -1;
            }
        }
        return -1;
    }

    private static void appendItem(final StringBuilder out, final String item, final Object[] args,
                                   final IFormatProvider provider) {
        String spec = item;
        String itemFormat = null;
        int colon = spec.indexOf(':');
        if (colon >= 0) {
            itemFormat = spec.substring(colon + 1).replace("}}", "}").replace("{{", "{");
            spec = spec.substring(0, colon);
        }
        int alignment = 0;
        int comma = spec.indexOf(',');
        if (comma >= 0) {
            try {
                alignment = Integer.parseInt(spec.substring(comma + 1).trim());
            } catch (NumberFormatException e) {
                throw new FormatException("Input string was not in a correct format.");
            }
            spec = spec.substring(0, comma);
        }
        int index;
        try {
            index = Integer.parseInt(spec.trim());
        } catch (NumberFormatException e) {
            throw new FormatException("Input string was not in a correct format.");
        }
        if (index < 0 || index >= args.length) {
            throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
        }
        String text = toText(args[index], itemFormat, provider);
        int pad = Math.abs(alignment) - text.length();
        if (alignment > 0 && pad > 0) {
            out.append(repeat(' ', pad));
        }
        out.append(text);
        if (alignment < 0 && pad > 0) {
            out.append(repeat(' ', pad));
        }
    }

    private static String repeat(final char c, final int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Writes one value the way the runtime would: numbers through the numeric format, booleans as
     * "True"/"False", null as the empty string.
     */
    static String toText(final Object value, final String format, final IFormatProvider provider) {
        if (value == null) {
            return Empty;
        }
        if (value instanceof Number) {
            return formatNumber((Number) value, format, provider);
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "True" : "False";
        }
        if (value instanceof Date && !isNullOrEmpty(format)) {
            return new java.text.SimpleDateFormat(toJavaDatePattern(format), Locale.ROOT).format((Date) value);
        }
        return value.toString();
    }

    private static String toJavaDatePattern(final String format) {
        switch (format) {
            case "d":
                return "MM/dd/yyyy";
            case "D":
                return "EEEE, dd MMMM yyyy";
            case "t":
                return "HH:mm";
            case "T":
                return "HH:mm:ss";
            case "g":
                return "MM/dd/yyyy HH:mm";
            case "G":
                return "MM/dd/yyyy HH:mm:ss";
            case "s":
                return "yyyy-MM-dd'T'HH:mm:ss";
            default:
                return format.replace("tt", "a").replace('f', 'S');
        }
    }

    // ---- numeric formatting ----

    /**
     * Formats a number with a standard (X2, D3, N2, F1, G, E, P) or custom ("0.##", "#,##0")
     * numeric format string. A null or empty format gives the general form.
     */
    static String formatNumber(final Number value, final String format, final IFormatProvider provider) {
        final DecimalFormatSymbols symbols = symbols(provider);
        final boolean integral = isIntegral(value);
        if (isNullOrEmpty(format)) {
            return general(value, symbols);
        }
        final char kind = format.charAt(0);
        final String rest = format.substring(1);
        final boolean standard = rest.isEmpty() || rest.chars().allMatch(Character::isDigit) && rest.length() <= 9;
        if (standard && Character.isLetter(kind)) {
            final int precision = rest.isEmpty() ? -1 : Integer.parseInt(rest);
            switch (Character.toUpperCase(kind)) {
                case 'X': {
                    if (!integral) {
                        throw new FormatException("Format specifier was invalid.");
                    }
                    String hex = toHex(value);
                    if (kind == 'X') {
                        hex = hex.toUpperCase(Locale.ROOT);
                    }
                    return padLeft(hex, precision, '0');
                }
                case 'D': {
                    if (!integral) {
                        throw new FormatException("Format specifier was invalid.");
                    }
                    long v = value.longValue();
                    String digits = padLeft(Long.toString(Math.abs(v)).replace("-", ""), precision, '0');
                    return v < 0 ? symbols.getMinusSign() + digits : digits;
                }
                case 'F':
                    return fixed(value, precision < 0 ? 2 : precision, false, symbols);
                case 'N':
                    return fixed(value, precision < 0 ? 2 : precision, true, symbols);
                case 'C':
                    return fixed(value, precision < 0 ? 2 : precision, true, symbols);
                case 'P': {
                    BigDecimal scaled = toBigDecimal(value).multiply(BigDecimal.valueOf(100));
                    return fixed(scaled, precision < 0 ? 2 : precision, true, symbols) + " %";
                }
                case 'E': {
                    int digits = precision < 0 ? 6 : precision;
                    StringBuilder pattern = new StringBuilder("0");
                    if (digits > 0) {
                        pattern.append('.');
                        for (int i = 0; i < digits; i++) {
                            pattern.append('0');
                        }
                    }
                    pattern.append("E000");
                    DecimalFormat df = new DecimalFormat(pattern.toString(), symbols);
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    String s = df.format(value.doubleValue());
                    int e = s.indexOf('E');
                    String mantissa = s.substring(0, e);
                    String exponent = s.substring(e + 1);
                    String sign = exponent.startsWith("-") ? "-" : "+";
                    exponent = exponent.replace("-", "");
                    return mantissa + (kind == 'e' ? "e" : "E") + sign + exponent;
                }
                case 'G':
                case 'R':
                    if (precision <= 0) {
                        return general(value, symbols);
                    }
                    BigDecimal rounded = toBigDecimal(value).round(new java.math.MathContext(precision, RoundingMode.HALF_UP));
                    return plain(rounded, symbols);
                default:
                    break;
            }
        }
        return custom(value, format, symbols);
    }

    private static DecimalFormatSymbols symbols(final IFormatProvider provider) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
        NumberFormatInfo info = null;
        if (provider instanceof NumberFormatInfo) {
            info = (NumberFormatInfo) provider;
        } else if (provider != null) {
            Object f = provider.getFormat(NumberFormatInfo.class);
            if (f instanceof NumberFormatInfo) {
                info = (NumberFormatInfo) f;
            }
        }
        if (info != null) {
            if (!isNullOrEmpty(info.getNumberDecimalSeparator())) {
                symbols.setDecimalSeparator(info.getNumberDecimalSeparator().charAt(0));
            }
            if (!isNullOrEmpty(info.getNumberGroupSeparator())) {
                symbols.setGroupingSeparator(info.getNumberGroupSeparator().charAt(0));
            }
        }
        return symbols;
    }

    private static boolean isIntegral(final Number value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte || value instanceof BigInteger
                || value instanceof java.util.concurrent.atomic.AtomicInteger
                || value instanceof java.util.concurrent.atomic.AtomicLong;
    }

    private static String toHex(final Number value) {
        if (value instanceof Byte) {
            return Integer.toHexString(value.byteValue() & 0xFF);
        }
        if (value instanceof Short) {
            return Integer.toHexString(value.shortValue() & 0xFFFF);
        }
        if (value instanceof Integer) {
            return Integer.toHexString(value.intValue());
        }
        if (value instanceof BigInteger) {
            return ((BigInteger) value).toString(16);
        }
        return Long.toHexString(value.longValue());
    }

    private static String padLeft(final String s, final int width, final char c) {
        if (width <= s.length()) {
            return s;
        }
        return repeat(c, width - s.length()) + s;
    }

    private static BigDecimal toBigDecimal(final Number value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (isIntegral(value)) {
            return BigDecimal.valueOf(value.longValue());
        }
        if (value instanceof Float) {
            return new BigDecimal(Float.toString(value.floatValue()));
        }
        return new BigDecimal(Double.toString(value.doubleValue()));
    }

    private static boolean isSpecial(final Number value) {
        if (value instanceof Double || value instanceof Float) {
            double d = value.doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d);
        }
        return false;
    }

    private static String special(final Number value) {
        double d = value.doubleValue();
        if (Double.isNaN(d)) {
            return "NaN";
        }
        return d > 0 ? "Infinity" : "-Infinity";
    }

    private static String fixed(final Number value, final int decimals, final boolean grouping,
                                final DecimalFormatSymbols symbols) {
        if (isSpecial(value)) {
            return special(value);
        }
        BigDecimal v = toBigDecimal(value).setScale(decimals, RoundingMode.HALF_UP);
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat df = new DecimalFormat(pattern.toString(), symbols);
        return df.format(v);
    }

    private static String general(final Number value, final DecimalFormatSymbols symbols) {
        if (isSpecial(value)) {
            return special(value);
        }
        if (isIntegral(value)) {
            return value.toString();
        }
        BigDecimal d = toBigDecimal(value);
        double abs = Math.abs(value.doubleValue());
        if (abs != 0 && (abs >= 1e15 || abs < 1e-5)) {
            String s = (value instanceof Float ? Float.toString(value.floatValue()) : Double.toString(value.doubleValue()));
            int e = s.indexOf('E');
            if (e > 0) {
                String mantissa = stripZeros(s.substring(0, e));
                int exp = Integer.parseInt(s.substring(e + 1));
                return mantissa.replace('.', symbols.getDecimalSeparator()) + "E" + (exp < 0 ? "-" : "+")
                        + padLeft(Integer.toString(Math.abs(exp)), 2, '0');
            }
        }
        return plain(d, symbols);
    }

    private static String stripZeros(final String s) {
        if (s.indexOf('.') < 0) {
            return s;
        }
        String r = s.replaceAll("0+$", "");
        return r.endsWith(".") ? r.substring(0, r.length() - 1) : r;
    }

    private static String plain(final BigDecimal d, final DecimalFormatSymbols symbols) {
        String s = d.stripTrailingZeros().toPlainString();
        if (s.startsWith("-") && d.signum() == 0) {
            s = s.substring(1);
        }
        return s.replace('.', symbols.getDecimalSeparator());
    }

    private static String custom(final Number value, final String format, final DecimalFormatSymbols symbols) {
        if (isSpecial(value)) {
            return special(value);
        }
        StringBuilder pattern = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '\\' && i + 1 < format.length()) {
                literal.append(format.charAt(++i));
                continue;
            }
            if (c == '\'' || c == '"') {
                int end = format.indexOf(c, i + 1);
                if (end < 0) {
                    end = format.length();
                }
                literal.append(format, i + 1, end);
                i = end;
                continue;
            }
            if (c == '0' || c == '#' || c == '.' || c == ',' || c == '%' || c == ';') {
                flushLiteral(pattern, literal);
                pattern.append(c);
            } else {
                literal.append(c);
            }
        }
        flushLiteral(pattern, literal);
        DecimalFormat df = new DecimalFormat(pattern.toString(), symbols);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(toBigDecimal(value));
    }

    private static void flushLiteral(final StringBuilder pattern, final StringBuilder literal) {
        if (literal.length() == 0) {
            return;
        }
        pattern.append('\'').append(literal.toString().replace("'", "''")).append('\'');
        literal.setLength(0);
    }

    // ---- joining ----

    /**
     * Joins the parts; null parts count as empty.
     */
    public static String concat(final String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins the string forms of the values; null values count as empty.
     */
    public static String concat(final Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins the values with the separator between them; null values count as empty.
     */
    public static String join(final String separator, final String... values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        }
        return join(separator, values, 0, values.length);
    }

    /**
     * Joins count values from startIndex with the separator between them.
     */
    public static String join(final String separator, final String[] values, final int startIndex, final int count) {
        if (values == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || count < 0 || startIndex + count > values.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = startIndex; i < startIndex + count; i++) {
            if (i > startIndex && separator != null) {
                sb.append(separator);
            }
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    // ---- comparing and searching ----

    private static boolean ignoresCase(final short comparison) {
        return comparison == 1 || comparison == 3 || comparison == 5;
    }

    /**
     * Compares two strings; a negative, zero or positive result orders a before, with or after b.
     * Null sorts first.
     */
    public static int compare(final String a, final String b, final short comparison) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int r = ignoresCase(comparison) ? a.compareToIgnoreCase(b) : a.compareTo(b);
        return Integer.signum(r);
    }

    /**
     * True when both are null or have the same characters.
     */
    public static boolean equals(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when both are null or equal under the comparison.
     */
    public static boolean equals(final String a, final String b, final short comparison) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoresCase(comparison) ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * True when the value occurs in the string.
     */
    public static boolean contains(final String s, final String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return s.contains(value);
    }

    /**
     * True when the string starts with the value under the comparison.
     */
    public static boolean startsWith(final String s, final String value, final short comparison) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return s.regionMatches(ignoresCase(comparison), 0, value, 0, value.length());
    }

    /**
     * True when the string ends with the value under the comparison.
     */
    public static boolean endsWith(final String s, final String value, final short comparison) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        int start = s.length() - value.length();
        return start >= 0 && s.regionMatches(ignoresCase(comparison), start, value, 0, value.length());
    }

    /**
     * The first index of the value under the comparison, or -1.
     */
    public static int indexOf(final String s, final String value, final short comparison) {
        return indexOf(s, value, 0, comparison);
    }

    /**
     * The first index of the value at or after startIndex under the comparison, or -1.
     */
    public static int indexOf(final String s, final String value, final int startIndex, final short comparison) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (!ignoresCase(comparison)) {
            return s.indexOf(value, startIndex);
        }
        for (int i = startIndex; i + value.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, value, 0, value.length())) {
                return i;
            }
        }
        return -1;
    }

    // ---- editing ----

    /**
     * The string with the value inserted at startIndex.
     */
    public static String insert(final String s, final int startIndex, final String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return s.substring(0, startIndex) + value + s.substring(startIndex);
    }

    /**
     * The string with every occurrence of oldValue replaced; a null newValue removes them.
     */
    public static String replace(final String s, final String oldValue, final String newValue) {
        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (oldValue.isEmpty()) {
            throw new ArgumentException("String cannot be of zero length.");
        }
        return s.replace(oldValue, newValue == null ? Empty : newValue);
    }

    /**
     * The part of the string from startIndex to its end.
     */
    public static String substring(final String s, final int startIndex) {
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return s.substring(startIndex);
    }

    /**
     * The length characters of the string from startIndex.
     */
    public static String substring(final String s, final int startIndex, final int length) {
        if (startIndex < 0 || length < 0 || startIndex + length > s.length()) {
            throw new ArgumentOutOfRangeException(startIndex < 0 ? "startIndex" : "length");
        }
        return s.substring(startIndex, startIndex + length);
    }

    /**
     * The string in lower case, by the rules of the culture.
     */
    public static String toLower(final String s, final CultureInfo culture) {
        return s.toLowerCase(culture == null ? Locale.getDefault() : culture.toLocale());
    }

    /**
     * The string in lower case, by the rules of the current culture.
     */
    public static String toLower(final String s) {
        return s.toLowerCase(Locale.getDefault());
    }

    /**
     * The string without count characters from startIndex.
     */
    public static String remove(final String s, final int startIndex, final int count) {
        if (startIndex < 0 || count < 0 || startIndex + count > s.length()) {
            throw new ArgumentOutOfRangeException(startIndex < 0 ? "startIndex" : "count");
        }
        return s.substring(0, startIndex) + s.substring(startIndex + count);
    }

    /**
     * The string in lower case by the invariant rules.
     */
    public static String toLowerInvariant(final String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    // ---- trimming ----

    private static boolean isTrimmed(final char c, final char[] chars) {
        if (chars == null || chars.length == 0) {
            return Character.isWhitespace(c) || Character.isSpaceChar(c);
        }
        for (char t : chars) {
            if (t == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * The string without the given characters at either end; no characters means white space.
     */
    public static String trim(final String s, final char... chars) {
        return trimEnd(trimStart(s, chars), chars);
    }

    /**
     * The string without the given characters at its start; no characters means white space.
     */
    public static String trimStart(final String s, final char... chars) {
        int i = 0;
        while (i < s.length() && isTrimmed(s.charAt(i), chars)) {
            i++;
        }
        return s.substring(i);
    }

    /**
     * The string without the given characters at its end; no characters means white space.
     */
    public static String trimEnd(final String s, final char... chars) {
        int i = s.length();
        while (i > 0 && isTrimmed(s.charAt(i - 1), chars)) {
            i--;
        }
        return s.substring(0, i);
    }

    // ---- splitting ----

    /**
     * The parts of the string between the separator characters, empty parts included.
     */
    public static String[] split(final String s, final char... separators) {
        return split(s, separators, 0);
    }

    /**
     * The parts of the string between the separator characters; option 1 drops empty parts.
     */
    public static String[] split(final String s, final char[] separators, final int options) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (isTrimmed(s.charAt(i), separators)) {
                addPart(parts, s.substring(start, i), options);
                start = i + 1;
            }
        }
        addPart(parts, s.substring(start), options);
        return parts.toArray(new String[0]);
    }

    /**
     * The parts of the string between the separator strings; option 1 drops empty parts. At each
     * position the first separator that matches wins.
     */
    public static String[] split(final String s, final String[] separators, final int options) {
        if (separators == null || separators.length == 0) {
            return split(s, (char[]) null, options);
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            String hit = null;
            for (String sep : separators) {
                if (!isNullOrEmpty(sep) && s.startsWith(sep, i)) {
                    hit = sep;
                    break;
                }
            }
            if (hit != null) {
                addPart(parts, s.substring(start, i), options);
                i += hit.length();
                start = i;
            } else {
                i++;
            }
        }
        addPart(parts, s.substring(start), options);
        return parts.toArray(new String[0]);
    }

    private static void addPart(final List<String> parts, final String part, final int options) {
        if ((options & 1) == 0 || !part.isEmpty()) {
            parts.add((options & 2) != 0 ? part.trim() : part);
        }
    }
}
