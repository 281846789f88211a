/*
 * Turns values into display text by way of spreadsheet-style format codes. formatValue picks a
 * path by runtime type. Numbers go through formatNumber, which handles general formats. They then
 * go through formatConditional, which picks a ';' section by a bracketed condition or by sign, and
 * then formatNumberSection. formatNumberSection rewrites the section with convertDatePattern and
 * routes it to date, currency-bracket, quoted-text or plain numeric handling, ending in
 * formatWithThousands or formatFraction. DateTimeValue inputs go through formatSection and
 * formatPattern instead. All helpers are static, share only the constant tables, and leave the
 * final rendering to DoubleHelper.toStringFormat and the DateTimeValue formatting methods.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.DateTimeFormatInfo;
import com.belvovio.viewer.internal.c.a.s.c.regex.GroupCollection;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.threading3.ManagedThread;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;

import java.util.Iterator;

/**
 * Holds no instance state; every formatting routine is static, and instances are only used by the
 * copy, clone and equals members at the end.
 */
class NumberFormatter extends AbstractValueProvider {
    /**
     * Regex alternation of fragments that mark a format as a date or time pattern.
     * formatNumberSection tests it against the pattern after quoted text is removed, so a literal
     * such as "MM" inside quotes does not count. The literal is built from three concatenated
     * strings.
     */
    static final String DATE_TOKENS = StringUtil.concat("MMM|DD|YYYY|M/|/M|D/|D\\\\|/D|Y/|/Y|-M|M-|-D|D-|-Y|Y-|MM|M/D|D/M|",
            "M-D|D-M|^D$|\\[H\\]|H:MM|MM:SS|m:ss|",
            "\u0414\u043a|\u0424\u0412|\u0418\u0425|\u041a\u00b1|\u00b7\u0426|\u0413\u043b" );
    /**
     * Format names handled as the general format: formatNumber gives them its default rendering,
     * and normalizeDatePattern returns an empty string when its output equals one of them.
     */
    static final ItemList<String> BUILT_IN_FORMATS = new ItemList<String>();

    /**
     * Order matters because compareValues switches on the position: = is 0, < is 1, > is 2, <= is
     * 3, >= is 4 and <> is 5.
     */
    private static final StringIndexMap COMPARISON_OPERATORS;

    static {
        BUILT_IN_FORMATS.addItem("General");
        BUILT_IN_FORMATS.addItem("Yleinen");
        BUILT_IN_FORMATS.addItem("Standard");
        COMPARISON_OPERATORS = new StringIndexMap("=", "<", ">", "<=", ">=", "<>");
    }

    public NumberFormatter() {
    }

    /**
     * Null gives null, booleans give TRUE or FALSE and strings come back unchanged, so format only
     * affects numbers and dates; invariant is read only on the DateTimeValue path.
     */
    static String formatValue(Object value, String format, boolean invariant) {
        if (value == null) {
            return null;
        }
        if (TypeUtil.isInstance(value, Boolean.class)) {
            return TypeUtil.cast(value, boolean.class).booleanValue() ? "TRUE" : "FALSE";
        }
        if (TypeUtil.isInstance(value, String.class)) {
            return (String) value;
        }

        // Formatting runs inside this try, so a malformed format code never propagates; any
        // RuntimeException falls back to value.toString().
        try {
            if (TypeUtil.isInstance(value, Double.class)) {
                return formatNumber(format, TypeUtil.cast(value, double.class).doubleValue());
            }
            if (TypeUtil.isInstance(value, Integer.class)) {
                // The int widens to double, so integers take the same path as doubles.
                return formatNumber(format, ((Integer) value).intValue());
            }
            if (TypeUtil.isInstance(value, DateTimeValue.class)) {
                // Dates only ever use the first ';' section; see formatSection.
                return formatSection(format, TypeUtil.cast(value, DateTimeValue.class).getDateValue(),
                        invariant);
            }

            // Types other than the ones above get no formatting at all.
            return value.toString();
        } catch (RuntimeException e1) {
            CommonUtil.ignoreException(e1);
            return value.toString();
        }
    }

    /**
     * Maps a lowercased date code to the form DateTimeValue expects. A run of 'm' becomes minutes
     * ('m') when the char just before or just after the run is h, s or ':', otherwise months
     * ('M'). For example, "mm/dd" gives "MM/dd" while "h:mm" gives "H:mm".
     */
    private static String normalizeDatePattern(String format) {
        int length = format.length();
        MutableString buffer = new MutableString(length);
        int i = 0;
        while (i < length) {
            if (format.charAt(i) == 'm') {
                int end;
                // Finds the end of the 'm' run; the whole run gets one decision, so "mmm" stays
                // three chars of the same case.
                for (end = i + 1; end < length && format.charAt(end) == 'm'; end++)
                    ;
                buffer.appendRepeated((i > 0 && isTimeChar(format.charAt(i - 1))) ||
                        (end < length && isTimeChar(format.charAt(end))) ? 'm' : 'M',
                        end - i);
                i = end;
                continue;
            }
            // '_' drops the char it pads as well (this i++ plus the one below); when '_' is the
            // last char only the '_' itself is skipped.
            if (format.charAt(i) == '_') {
                if (i != (length - 1)) {
                    i++;
                }
            } else if (format.charAt(i) != '*') {
                if (format.charAt(i) == 'h') {
                    buffer.appendChar('H');
                } else {
                    buffer.appendChar(format.charAt(i));
                }
            }
            i++;
        }
        // A normalized code equal to one of the built-in general names yields an empty pattern.
        if (BUILT_IN_FORMATS.containsItem(buffer.toString())) {
            return "";
        }

        return buffer.toString();
    }

    /**
     * Only lowercase 'h' counts, so an uppercase 'H' next to an 'm' run does not by itself make
     * that run minutes.
     */
    private static boolean isTimeChar(char c) {
        return (c == 'h' || c == 's' || c == ':');
    }

    /**
     * With a single section the whole format equals that section, so both returns format only the
     * first ';' part.
     */
    private static String formatSection(String format, DateTimeValue date, boolean invariant) {
        String[] sections = StringUtil.split(format, ';');
        if (sections.length == 1) {
            return formatPattern(format, date.getDateValue(), invariant);
        }

        return formatPattern(sections[0], date.getDateValue(), invariant);
    }

    private static String formatPattern(String format, DateTimeValue date, boolean invariant) {
        // A null or empty format falls back to the default date text, culture-invariant when
        // requested.
        if (format == null || "".equals(format)) {
            return invariant ? date.formatDefault(DateTimeFormatInfo.getInvariantInfo()) : date.toString();
        }

        // The code is lowercased before normalizeDatePattern, so both M and m input go through the
        // month/minute decision; "[HH]" is then collapsed to plain "HH".
        String pattern = StringUtil.replace(normalizeDatePattern(StringUtil.toLowerCase(format)), "[HH]", "HH");
        int bracketStart = StringUtil.indexOf(pattern, "[");
        // Without brackets the whole pattern is used: the invariant DateTimeFormatInfo when
        // requested, otherwise formatRaw with the pattern as is.
        if (bracketStart == -1) {
            if (invariant) {
                return date.format(pattern, DateTimeFormatInfo.getInvariantInfo());
            } else {
                return date.formatRaw(pattern);
            }
        }

        int bracketEnd = StringUtil.indexOf(pattern, "]");
        // An unclosed '[' makes the pattern unusable, so the plain toString is returned.
        if (bracketEnd == -1) {
            return date.toString();
        }

        // Only the first bracketed block is cut out, brackets included; "[$-409]mmmm" normalizes
        // to "[$-409]MMMM", and removing 7 chars from index 0 leaves "MMMM".
        String token = StringUtil.remove(pattern, bracketStart, bracketEnd - bracketStart + 1);
        String result;
        if (invariant) {
            result = date.format(token, DateTimeFormatInfo.getInvariantInfo());
        } else {
            result = date.formatRaw(token);

            // A five-letter month token is cut to its first char, on the non-invariant path only.
            if ("MMMMM".equals(token)) {
                result = StringUtil.substring(result, 0, 1);
            }
        }
        return result;
    }

    private static String formatNumber(String format, double value) {
        String originalFormat = format;
        // For an empty or built-in general format, the number is first written with up to 339
        // optional decimals and then squeezed toward 9 chars.
        if (StringUtil.isEmpty(originalFormat) || BUILT_IN_FORMATS.containsItem(originalFormat)) {
            int maxLength = 9;
            String result = DoubleHelper.toStringFormat(value,
                    StringUtil.concat("0.", StringUtil.repeatChar('#', 339)));
            // Rounding keeps 9 chars in total: decimals = 9 minus (integer digits + 1 for the
            // point). If the integer part prints as "123", then 123.456789012 becomes
            // roundToDigits(value, 5), which is 123.45679. A zero integer part, or one wider than
            // 9 chars, leaves the long text unchanged.
            if (result.length() > maxLength) {
                double integerPart = MathUtils.truncate(value);
                if ((integerPart != 0) && (DoubleHelper.toStringInvariant(integerPart).length() <= maxLength)) {
                    result = DoubleHelper.toStringInvariant(MathUtils.roundToDigits(value,
                            (maxLength - (DoubleHelper.toStringInvariant(integerPart).length() + 1))));
                }
            }
            return result;
        }

        // The invariant number is followed by whatever lies past index 7 once backslashes are
        // removed. "General\ kg" becomes "General kg", so " kg" is appended.
        if (StringUtil.contains(originalFormat, "General")) {
            String stripped = StringUtil.replace(originalFormat, "\\", null);
            return StringUtil.concat(DoubleHelper.toStringInvariant(value), StringUtil.substringFrom(stripped, 7));
        }

        // Any other code is custom and goes through section selection.
        return formatConditional(originalFormat, value, false);
    }

    /**
     * Picks the ';' section used for the value. A leading condition such as [>=100] is tried
     * first. Otherwise positive values use section 0, negative values section 1 with the sign
     * removed, and zero uses section 2 when it exists, else section 0.
     */
    private static String formatConditional(String format, double value, boolean flag) {

        String[] sections = StringUtil.split(format, ';');
        // A single section is formatted directly, any bracket in it included.
        if (sections.length == 1) {
            return formatNumberSection(format, value, false);
        }

        // Only the two chars after '[' decide the operator; '<' followed by anything other than
        // '=' or '>' means plain '<'.
        if (format.length() > 2 && format.charAt(0) == '[') {
            String op = null;
            switch (format.charAt(1)) {
                case '<':
                    switch (format.charAt(2)) {
                        case '=':
                            op = "<=";
                            break;
                        case '>':
                            op = "<>";
                            break;
                        default:
                            op = "<";
                            break;
                    }
                    break;
                case '=':
                    op = "=";
                    break;
                case '>':
                    if (format.charAt(2) == '=') {
                        op = ">=";
                    } else {
                        op = ">";
                    }

                    break;
            }

            // The operand is the text between the operator and the first ']'. For "[>=100]0.0;0"
            // op is ">=", closing is 6, and substring(3, 3) yields "100".
            if (op != null) {
                int closing = StringUtil.indexOfChar(format, ']');
                String operand = StringUtil.substring(format, (op.length() + 1), closing - (op.length() + 1));

                // A non-numeric operand, such as a color name, skips the comparison and falls
                // through to sign-based selection.
                if (isNumericPattern(operand)) {
                    try {
                        // The operand is parsed with the culture from
                        // CultureInfo2.getCultureInfo(). On a match, section 0 is formatted with
                        // its bracket still in place, and formatNumberSection removes it.
                        if (compareValues(value,
                                ObjectConverter.stringToDouble(operand, CultureInfo2.getCultureInfo()), op)) {
                            return formatNumberSection(sections[0], value, false);
                        }

                        // On a miss the remaining sections are rejoined and evaluated again, so a
                        // condition at the start of section 1 is checked the same way; once one
                        // section is left it is formatted directly.
                        if (sections.length > 1) {
                            String[] rest = new String[sections.length - 1];
                            System.arraycopy(sections, 1, rest, 0, rest.length);
                            return formatConditional(StringUtil.join(";", rest), value, false);
                        }

                        return StringUtil.DEFAULT_FONT;
                    } catch (RuntimeException e) {
                        CommonUtil.ignoreException(e);
                    }
                }
            }
        }

        if (value > 0) {
            return formatNumberSection(sections[0], value, false);
        }

        if (value < 0) {
            // The negative section gets the absolute value, so the section itself supplies any
            // minus sign or parentheses; -5 with "0.00;(0.00)" formats 5 with "(0.00)".
            return formatNumberSection(sections[1], MathUtils.absDouble(value), false);
        }

        if (sections.length < 3) {
            // Zero with only two sections reuses the positive section.
            return formatNumberSection(sections[0], value, false);
        }

        return formatNumberSection(sections[2], value, false);
    }

    /**
     * Formats one section. After the question-mark shortcuts the section is cleaned, passed
     * through convertDatePattern, and routed by its first '['. With no bracket it gets date,
     * general, quoted-text or plain numeric handling. A currency bracket [$...] is expanded into
     * its symbol. Any other bracket, such as a color, is dropped and the rest is checked again for
     * a currency bracket.
     */
    private static String formatNumberSection(String format, double value, boolean flag) {

        if (format == null || "".equals(format)) {
            return "";
        }

        // Group 1 matches a run of '?' only and group 2 a '?'/'?' fraction: "??" prints the value
        // as an integer with "0", while "??/??" goes to DoubleHelper unchanged.
        RegexMatch match = Regex2.match(format, "(^\\?+$)|(^\\?+/\\?+$)");
        if (match.isSuccess()) {
            if (match.getGroups()
                    .getGroup(1)
                    .isSuccess()) {
                return DoubleHelper.toStringFormat(value, "0");
            }

            return DoubleHelper.toStringFormat(value, format);
        }

        String originalFormat = format;
        // "_(" padding is removed and "G/" reduced to "/" before the date conversion; locale 1
        // triggers none of convertDatePattern's locale-specific branches.
        format = StringUtil.replace(StringUtil.replace(format, "_(", null), "G/", "/");
        String pattern = convertDatePattern(format, 1);
        int bracketStart = StringUtil.indexOf(pattern, "[");

        if (bracketStart == -1) {
            // For zero the '?' placeholders are removed, so no "/?" or "?/" remains and
            // formatWithThousands never sends zero to formatFraction from here.
            if (value == 0) {
                pattern = StringUtil.replace(pattern, "?", null);
            }

            // Quoted text is stripped before the token test so that literals cannot look like date
            // codes; a match treats the number as a date serial.
            if (Regex2.isMatch(stripQuotedText(pattern), DATE_TOKENS, 66)) {
                DateTimeValue dateValue = toDate(value, false);

                return dateValue.getDateValue().formatRaw(pattern);
            } else if ("GENERAL".equals(StringUtil.toUpperCase(pattern)) || "@".equals(pattern)) {
                // And may be we have no pattern
                return DoubleHelper.toStringInvariant(value);
            }

            // Now, we may have a mixed pattern where some text is enclosed in double-quotes
            if (StringUtil.indexOf(pattern, "\"'") != -1) {
                // A double quote followed by an apostrophe is what convertDatePattern emits for an
                // apostrophe literal; such patterns are formatted in one DoubleHelper call.
                return DoubleHelper.toStringFormat(value, pattern);
            }

            // Splits the pattern at double quotes: text outside quotes goes through
            // formatWithThousands with the value, and quoted text is copied verbatim. For the
            // pattern "Total: "0.0 with 12, the buffer gets Total: and then the remaining 0.0 is
            // formatted.
            if (StringUtil.indexOf(pattern, "\"") != -1) {
                MutableString buffer = new MutableString();
                int textStart = 0;
                for (int k = 0; k < pattern.length(); k++) {
                    // Lets start processing text in double-quotes
                    if (pattern.charAt(k) == '"') {
                        // Append processed text before this quote
                        if (textStart < k) {
                            buffer.appendString(formatWithThousands(StringUtil.substring(pattern, textStart, k - textStart), value));
                        }

                        // Skip this quote and iterate through chars 'till next quote or pattern end
                        k++;
                        for (; k < pattern.length(); k++) {
                            // If we found the last quote, end processing and start the new from the next char
                            if (pattern.charAt(k) == '"') {
                                textStart = k + 1;
                                break;
                            }

                            // Just append text in double-quotes
                            buffer.appendChar(pattern.charAt(k));
                        }
                    }
                }

                // Process remains of the pattern if any
                if (textStart < pattern.length()) {
                    // For negatives the '-' is inserted at buffer position 0, ahead of any quoted
                    // prefix, and the tail is formatted with the absolute value; segments before a
                    // quote were formatted with the signed value.
                    if (value < 0) {
                        buffer.insertChar(0, '-');
                        buffer.appendString(formatWithThousands(
                                StringUtil.substringFrom(pattern, textStart), -value));
                    } else {
                        buffer.appendString(formatWithThousands(StringUtil.substringFrom(pattern, textStart), value));
                    }
                }

                return buffer.toString();
            } else {
                // With no quotes, formatWithThousands handles comma scaling, affixes and
                // fractions.
                return formatWithThousands(pattern, value);
            }
        } else {
            int bracketEnd = StringUtil.indexOf(pattern, "]");
            // A '[' without a ']' gives the plain invariant number.
            if (bracketEnd == -1) {
                return DoubleHelper.toStringInvariant(value);
            }

            // '[$' opens a currency or locale bracket.
            if (pattern.charAt(bracketStart + 1) == '$') {
                if (bracketStart == 0) {
                    // The symbol is the text between "[$" and "]", cut at the first '-':
                    // "[$EUR-407]#,##0.00" gives "EUR", and "[$-409]0.0" gives an empty symbol.
                    String currency = StringUtil.substring(pattern, 2, bracketEnd - 2);

                    int dash = StringUtil.indexOf(currency, "-");
                    if (dash != -1) {
                        currency = StringUtil.substring(currency, 0, dash);
                    }

                    // And than we have a pattern or simply a number
                    String afterBracket = StringUtil.substringFrom(pattern, bracketEnd + 1);
                    // A General remainder prints the invariant number without the symbol; any
                    // other remainder gets a second convertDatePattern pass with locale 0, and its
                    // '?' placeholders are removed.
                    if ("general".equals(StringUtil.toLowerCase(afterBracket))) {
                        return DoubleHelper.toStringInvariant(value);
                    } else {
                        afterBracket = StringUtil.replace(convertDatePattern(afterBracket, 0), "?", "");
                    }

                    // Trailing thousands separators divide the value: "0.0,," gives a scale of
                    // 1000000, while "#,##0.00" stops at the final '0' and gives 1. The pattern
                    // keeps its commas and goes to DoubleHelper as is.
                    int scale = countScalingCommas(afterBracket, ',');
                    if (scale > 1) {
                        value = value / scale;
                    }

                    String result = DoubleHelper.toStringFormat(value, afterBracket);
                    // The symbol is prefixed to the formatted number.
                    return StringUtil.concat(currency, result);
                } else {
                    // Currency bracket inside a parenthesized code: the regex splits it into the
                    // bracket, the spacing and the numeric part.
                    if (pattern.charAt(0) == '(' && pattern.charAt(pattern.length() - 1) == ')') {
                        GroupCollection groups = new Regex2("(\\[\\$\\S*\\-\\S*\\])(\\[ \\]*)(\\S+)\\)",
                                66).matchInput(pattern).getGroups();
                        // With a group count of one, the text inside the outer parentheses is
                        // formatted and wrapped again.
                        if (groups.getCount() == 1) {
                            return StringUtil.concat("(",
                                    DoubleHelper.toStringFormat(value, StringUtil.substring(pattern, 1, pattern.length() - 2)), ")");
                        }

                        String part = "";
                        for (int g = 1; g < groups.getCount(); g++) {
                            String group = groups.getGroup(g).getValue();
                            // The bracket group contributes only a one-char symbol that sits right
                            // before '-': "[$£-809]" adds '£', while longer symbols add nothing.
                            if (g == 1 && group.charAt(1) == '$') {
                                if (group.length() > 3 && group.charAt(3) == '-') {
                                    part = StringUtil.appendChar(part, group.charAt(2));
                                }
                            } else if ("".equals(StringUtil.replace(group, " ", null))) {
                                part = StringUtil.append(part, group);
                            } else {
                                part = StringUtil.append(part, DoubleHelper.toStringFormat(value, group));
                            }
                        }
                        return StringUtil.concat("(", part, ")");
                    } else {
                        // Currency brackets past the start: each [$sym-code] match is replaced by
                        // its symbol in a rebuilt format string, text between matches is copied,
                        // and the result becomes the format for DoubleHelper.
                        MutableString buffer = new MutableString();
                        int textEnd = 0;
                        Iterator iterator = Regex2
                                .matches(pattern, "\\[\\$\\S*\\-\\S*\\]", 66).iterator();
                        try {
                            while (iterator.hasNext()) {
                                RegexMatch currencyMatch = (RegexMatch) iterator.next();
                                if (currencyMatch.isSuccess()) {
                                    bracketStart = currencyMatch.getStart();
                                    int matchEnd = currencyMatch.getLength() + bracketStart;
                                    buffer.appendString(StringUtil.substring(pattern, textEnd, bracketStart - textEnd));
                                    // Copies the symbol from just after "[$" up to the first '-'.
                                    for (int j = bracketStart + 2; j < matchEnd; j++) {
                                        if (pattern.charAt(j) == '-') {
                                            break;
                                        }

                                        buffer.appendChar(pattern.charAt(j));
                                    }

                                    textEnd = matchEnd;
                                }
                            }
                        } finally {
                            // The iterator is disposed when it supports Disposable, even if the
                            // loop throws.
                            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }

                        // textEnd stays 0 when no bracket matched. Otherwise the tail after the
                        // last match is appended, skipping a '*' right after it unless that is the
                        // final char, and dropping a trailing "_-".
                        if (textEnd != 0) {
                            if (textEnd < (pattern.length() - 1) && pattern.charAt(textEnd) == '*') {
                                textEnd++;
                            }

                            int tailLength = pattern.length() - textEnd;
                            if (StringUtil.endsWith(pattern, "_-")) {
                                tailLength -= 2;
                            }
                            buffer.appendString(StringUtil.substring(pattern, textEnd, tailLength));
                        }

                        // When no bracket matched, the number is formatted with the text before
                        // '[' and followed by everything between "[$" and "]", dash and code
                        // included.
                        if (buffer.getLength() != 0) {
                            return DoubleHelper.toStringFormat(value, buffer.toString());
                        } else {
                            return StringUtil.concat(DoubleHelper.toStringFormat(value,
                                    StringUtil.substring(pattern, 0, bracketStart)),
                                    StringUtil.substring(pattern, bracketStart + 2, bracketEnd - bracketStart - 2));
                        }
                    }
                }
            } else {
                // The non-currency bracket is removed with its brackets, the rest is trimmed, and
                // the next bracket pair is located; "[Red]0.0,," becomes "0.0,,".
                pattern = StringUtil.trim(StringUtil.remove(pattern, bracketStart, bracketEnd - bracketStart + 1));
                bracketStart = StringUtil.indexOf(pattern, "[");
                bracketEnd = StringUtil.indexOf(pattern, "]");
                // The same currency-bracket handling as above, with extra trimming around the
                // number part.
                if (bracketStart != -1 && (pattern.charAt(bracketStart + 1) == '$')) {
                    if (bracketStart == 0) {
                        String currency = StringUtil.substring(pattern, 2, bracketEnd - 2);
                        int dash = StringUtil.indexOf(currency, "-");
                        if (dash != -1) {
                            currency = StringUtil.substring(currency, 0, dash);
                        }

                        String afterBracket = StringUtil.substringFrom(pattern, bracketEnd + 1);
                        // A leading '*' fill and the spaces after it are removed, and a trailing
                        // '_' is dropped.
                        if (afterBracket.charAt(0) == '*') {
                            afterBracket = StringUtil.trim(StringUtil.substringFrom(afterBracket, 1));
                        }

                        if (StringUtil.endsWith(afterBracket, "_")) {
                            afterBracket = StringUtil.substring(afterBracket, 0, afterBracket.length() - 1);
                        }

                        // A bare "M" after the currency bracket prints the getDbNumCode value of
                        // the value read as a date serial. When the original format holds
                        // [DBNum1], codes 1 to 12 map to fixed strings and other codes to digits.
                        if (StringUtil.compareIgnoreCase("M", afterBracket, true) == 0) {
                            String result;
                            DateTimeValue date = toDate(value, false);
                            int dbnum = date.getDbNumCode();
                            if (StringUtil.contains(originalFormat, "[DBNum1]")) {
                                switch (dbnum) {
                                    case 1:
                                        result = "\u0422\u00bb";
                                        break;
                                    case 2:
                                        result = "\u00b6\u044e";
                                        break;
                                    case 3:
                                        result = "\u0418\u044d";
                                        break;
                                    case 4:
                                        result = "\u041b\u0414";
                                        break;
                                    case 5:
                                        result = "\u041e\u0435";
                                        break;
                                    case 6:
                                        result = "\u0411\u0449";
                                        break;
                                    case 7:
                                        result = "\u0416\u042f";
                                        break;
                                    case 8:
                                        result = "\u00b0\u041b";
                                        break;
                                    case 9:
                                        result = "\u0455\u0415";
                                        break;
                                    case 10:
                                        result = "\u041a\u00ae";
                                        break;
                                    case 11:
                                        result = "\u041a\u00ae\u0422\u00bb";
                                        break;
                                    case 12:
                                        result = "\u041a\u00ae\u00b6\u044e";
                                        break;
                                    default:
                                        result = IntUtils.toStringInvariant(dbnum);
                                        break;
                                }
                            } else {
                                result = IntUtils.toStringInvariant(dbnum);
                            }

                            return result;
                        }

                        // Otherwise the number is formatted, and a literal "_)" left at the end of
                        // the result is cut off before the symbol is prefixed.
                        String result = DoubleHelper.toStringFormat(value, afterBracket);
                        if (StringUtil.endsWith(result, "_)")) {
                            result = StringUtil.substring(result, 0, result.length() - 2);
                        }

                        return StringUtil.concat(currency, result);
                    } else {
                        // Parenthesized variant: a group containing '$' adds "$" when it is three
                        // chars long or has '-' at index 2, otherwise it adds its char at index 2;
                        // other groups are handled as above.
                        if (pattern.charAt(0) == '(' && pattern.charAt(pattern.length() - 1) == ')') {
                            GroupCollection groups = new Regex2("([[]\\$\\S*-\\S*[]])([ ]*)(\\S+)\\)",
                                    66).matchInput(pattern).getGroups();
                            if (groups.getCount() == 1) {
                                return StringUtil.concat("(",
                                        DoubleHelper.toStringFormat(value, StringUtil.substring(pattern, 1, pattern.length() - 2)), ")");
                            }

                            String part = "";
                            for (int g = 1; g < groups.getCount(); g++) {
                                String group = groups.getGroup(g).getValue();
                                if (StringUtil.indexOf(group, "$") != -1) {
                                    if ((group.length() == 3) || group.charAt(2) == '-') {
                                        part = StringUtil.append(part, "$");
                                    } else {
                                        part = StringUtil.appendChar(part, group.charAt(2));
                                    }
                                } else if ("".equals(StringUtil.replace(group, " ", null))) {
                                    part = StringUtil.append(part, group);
                                } else {
                                    part = StringUtil.append(part, DoubleHelper.toStringFormat(value, group));
                                }
                            }
                            return StringUtil.concat("(", part, ")");
                        } else {
                            // Fallback: the text before '[' formats the number, followed by the
                            // bracket's inner text after "[$".
                            return StringUtil.concat(DoubleHelper.toStringFormat(value,
                                    StringUtil.substring(pattern, 0, bracketStart)),
                                    StringUtil.substring(pattern, bracketStart + 2, bracketEnd - bracketStart - 2));
                        }
                    }
                } else {
                    // Without a currency bracket only comma scaling applies; "0.0,," divides the
                    // value by 1000000 before the pattern is applied.
                    int scale = countScalingCommas(pattern, ',');
                    if (scale > 1) {
                        value = value / scale;
                    }

                    return DoubleHelper.toStringFormat(value, pattern);
                }
            }
        }
    }

    /**
     * Removes double-quoted literals, quotes included, so 0"MM"0 becomes 00; an unterminated quote
     * drops the rest of the text.
     */
    private static String stripQuotedText(String text) {
        int length = text.length();
        MutableString buffer = new MutableString(length);
        for (int i = 0; i < length; i++) {
            switch (text.charAt(i)) {
                case '"':
                    i++;
                    for (; i < length && text.charAt(i) != '"'; i++)
                        ;
                    break;
                default:
                    buffer.appendChar(text.charAt(i));
                    break;
            }
        }

        return buffer.toString();
    }

    //region countScalingCommas

    // Each separator that trails the last digit placeholder divides the value by 1000.
    private static int countScalingCommas(String format, char separator) {
        // Scans from the end and skips quoted text. A '#' or '0' met before any separator returns
        // 1. A separator starts a run: each further separator multiplies the scale by 1000, and a
        // placeholder right before the run returns the product. So "#,##0,," gives 1000000 and
        // 0,"k" gives 1000. A run preceded by any other char resets the scale to 1, and the scan
        // goes on from that char; a run that reaches the start returns its product.
        int length = format.length();
        int scale = 1;
        for (int i = length - 1; i >= 0; i--) {
            char current = format.charAt(i);
            switch (current) {
                case '"':
                    i--;
                    for (; i >= 0 && format.charAt(i) != '"'; i--)
                        ;
                    break;
                case '#':
                case '0':
                    return 1;
                default:
                    if (current == separator) {
                        scale = 1000;
                        i--;
                        while (i >= 0) {
                            char previous = format.charAt(i);
                            if (previous == '#' || previous == '0') {
                                return scale;
                            }

                            if (previous != separator) {
                                i++;
                                scale = 1;
                                break;
                            }

                            scale *= 1000;
                            i--;
                        }
                    }
                    break;
            }
        }
        return scale;
    }

    //endregion

    //region convertDatePattern

    private static String convertDatePattern(String format, int locale) {
        // Rewrites a spreadsheet-style code into the pattern syntax used by DateTimeValue and
        // DoubleHelper, one char at a time. The locale argument enables extra letter mappings only
        // for 49 and 39. D/d and Y/y become d and y. Month and minute runs follow the same rule as
        // normalizeDatePattern. Double-quoted text is copied unchanged, and apostrophe literals
        // become double-quoted text.
        int length = format.length();
        MutableString buffer = new MutableString(length);
        int i = 0;
        while (i < length) {
            patternChar:
            switch (format.charAt(i)) {
                case 'T':
                    // T becomes d and J becomes y only for locale 49; otherwise they are copied.
                    if (locale == 49) {
                        buffer.appendChar('d');
                    } else {
                        buffer.appendChar('T');
                    }
                    break;
                case 'J':
                    if (locale == 49) {
                        buffer.appendChar('y');
                    } else {
                        buffer.appendChar('J');
                    }
                    break;
                case 'A':
                case 'a':
                    // With at least three chars left, this char plus every later lowercase 'a' in
                    // the rest of the string is counted. Three give "ddd" and more give "dddd",
                    // and i then skips count-1 chars, so "aaaa" becomes "dddd".
                    if (format.length() - i >= 3) {
                        int count = 1;
                        for (int j = i + 1; j < format.length(); j++) {
                            if (format.charAt(j) == 'a') {
                                count++;
                            }
                        }
                        if (count >= 3) {
                            if (count == 3) {
                                buffer.appendString("ddd");
                            } else {
                                buffer.appendString("dddd");
                            }
                            i += (count - 1);
                            break;
                        }
                    }
                    // AM/PM becomes "tt", and every 'H' already written turns into 'h', so "h:mm
                    // AM/PM" ends as "h:mm tt". i += 4 plus the loop's i++ skips all five chars.
                    // For locale 49, a format containing "[$-F400]" drops the marker without
                    // writing "tt".
                    if (format.length() > i + 4 && format.charAt(i + 1) == 'M' && format.charAt(i + 2) == '/' &&
                            format.charAt(i + 3) == 'P' && format.charAt(i + 4) == 'M') {
                        switch (locale) {
                            case 49:
                                if (!StringUtil.contains(format, "[$-F400]")) {
                                    buffer.appendString("tt");
                                    buffer.replace('H', 'h');
                                }
                                break;
                            default:
                                buffer.appendString("tt");
                                buffer.replace('H', 'h');
                                break;
                        }
                        i += 4;
                        break;
                    } else {
                        // For locale 39 a single 'a' or 'A' becomes 'y'; G and g become 'd' for
                        // that locale as well.
                        switch (locale) {
                            case 39:
                                buffer.appendChar('y');
                                break;
                            default:
                                buffer.appendChar(format.charAt(i));
                                break;
                        }
                        break;
                    }
                case 'G':
                case 'g':
                    switch (locale) {
                        case 39:
                            buffer.appendChar('d');
                            break;
                        default:
                            buffer.appendChar(format.charAt(i));
                            break;
                    }
                    break;
                // Uppercase 'M' can start a run but only lowercase 'm' extends it; continue skips
                // the shared i++ because i already points past the run.
                case 'M':
                case 'm':
                    int end;
                    for (end = i + 1; end < length && format.charAt(end) == 'm'; end++)
                        ;
                    buffer.appendRepeated((i > 0 && isTimeChar(format.charAt(i - 1))) ||
                            (end < length && isTimeChar(format.charAt(end))) ? 'm' : 'M',
                            end - i);
                    i = end;
                    continue;
                case 'D':
                case 'd':
                    buffer.appendChar('d');
                    break;
                case 'Y':
                case 'y':
                    buffer.appendChar('y');
                    break;
                // A backslash is dropped when it escapes a space, apostrophe, '-' or '/', and also
                // when it is the last char; otherwise it is kept and the escaped char is handled
                // on the next pass.
                case '\\':
                    if (i + 1 < length) {
                        switch (format.charAt(i + 1)) {
                            case ' ':
                            case '\'':
                            case '-':
                            case '/':
                                break;
                            default:
                                buffer.appendChar(format.charAt(i));
                                break;
                        }
                    }
                    break;
                case 'H':
                case 'h':
                    // 'H' is written for the first char of an h run and for any h followed by ':',
                    // so "hh:mm" gives "HH:mm" and "hhh" gives "H".
                    if ((i == 0 || format.charAt(i - 1) != 'h') ||
                            (i < format.length() - 1 && format.charAt(i + 1) == ':')) {
                        buffer.appendChar('H');
                    }
                    break;
                // Double-quoted text, both quotes included, is copied untouched; an unterminated
                // quote copies the rest of the format.
                case '"':
                    buffer.appendChar(format.charAt(i));
                    for (i = i + 1; i < length; i++) {
                        buffer.appendChar(format.charAt(i));
                        if (format.charAt(i) == '"') {
                            break;
                        }
                    }
                    break;
                case '\'':
                    // An apostrophe opens a double-quoted literal holding that apostrophe, any
                    // apostrophes right after it, and backslash-escaped chars. The first other
                    // char closes the quote; i is stepped back and break patternChar leaves the
                    // switch, so that char is converted normally. A lone ' at the end becomes "'"
                    // in double quotes.
                    buffer.appendString("\"'");
                    for (i = i + 1; i < length; i++) {
                        if (format.charAt(i) == '\'') {
                            buffer.appendChar('\'');
                            continue;
                        }

                        if (format.charAt(i) == '\\') {
                            buffer.appendChar(format.charAt(i + 1));
                            i++;
                            continue;
                        }

                        buffer.appendChar('"');
                        i--;
                        break patternChar;
                    }
                    buffer.appendChar('"');
                    break;

                // '*' fill markers are dropped.
                case '*':
                    break;

                // '_' padding drops itself and the char it pads, unless it is the last char.
                case '_':
                    if (i != (length - 1)) {
                        i++;
                    }
                    break;

                default:
                    buffer.appendChar(format.charAt(i));
                    break;
            }
            i++;
        }

        String result = buffer.toString();
        // For locale 49 with "[$-F800]" present, the sequence MMMM\ dd\, is reordered into "dd.
        // MMMM".
        switch (locale) {
            case 49:
                if (StringUtil.contains(result, "[$-F800]")) {
                    result = StringUtil.replace(result, "MMMM\\ dd\\,", "dd. MMMM");
                }
                break;
            default:
                break;
        }

        return result;
    }

    //endregion

    //region isNumericPattern

    private static boolean isNumericPattern(String text) {
        // Accepts a trimmed numeric literal for a condition operand. Allowed are an optional
        // leading sign, digits, at most one decimal point, and at most one exponent written as 'E'
        // plus a sign. The decimal point is '.' or a char read from the current thread's date
        // settings. Returns true only when a digit was seen: "1E+5" passes, while "-", "." and
        // "1.2.3" fail.
        if (text == null || "".equals(text)) {
            return false;
        }

        text = StringUtil.trim(text);
        if (text.length() == 0) {
            return false;
        }

        int decimalCount = 0;
        int exponentCount = 0;
        boolean hasDigit = false;
        char decimalSeparator = ManagedThread
                .getCurrent()
                .getEncoding()
                .getDateTimeFormat()
                .getShortDatePattern()
                .charAt(0);

        // timeSeparatorIndex is scoped to the loop and remembers where the last separator from the
        // default branch was accepted.
        for (int i = 0, timeSeparatorIndex = -1; i < text.length(); i++) {
            if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
                hasDigit = true;
                continue;
            }

            if (text.charAt(i) != decimalSeparator && text.charAt(i) != '.') {
                switch (text.charAt(i)) {
                    case '+':
                    case '-':
                        if (i == 0 && text.length() != 1) {
                            continue;
                        }

                        return false;
                    case 'E':
                        // 'E' cannot be first and needs at least two chars after it; the sign is
                        // consumed with i++, so "1E5" fails while "1E-5" passes.
                        if (text.length() == 1 || i == 0 || i > text.length() - 3) {
                            return false;
                        }

                        if ((text.charAt(i + 1) == '+') || (text.charAt(i + 1) == '-')) {
                            exponentCount++;
                            if (exponentCount > 1) {
                                return false;
                            }

                            i++;
                        } else {
                            return false;
                        }
                        break;
                    default:
                        // Any other char is allowed only before a decimal point, only if it equals
                        // the first char of the current culture's short time pattern, at least
                        // four positions after the previous such char, and with at least three
                        // chars after it.
                        if (decimalCount != 0) {
                            return false;
                        }

                        if (text.charAt(i) !=
                                CultureInfo2.getCurrentCulture()
                                        .getDateTimeFormat()
                                        .getShortTimePattern()
                                        .charAt(0)) {
                            return false;
                        }

                        if (timeSeparatorIndex != -1 && i - timeSeparatorIndex <= 3) {
                            return false;
                        }

                        timeSeparatorIndex = i;
                        if (i + 3 >= text.length()) {
                            return false;
                        }
                        break;
                }
            } else {
                decimalCount++;
                if ((decimalCount > 1) || text.length() == 1) {
                    return false;
                }
            }
        }
        return hasDigit;
    }

    //endregion

    //region compareValues
    private static boolean compareValues(double left, double right, String op) {
        // Looks up op's position in COMPARISON_OPERATORS. '=', '<' and '>' use isNearlyEqual, so a
        // value within rounding noise of the operand counts as equal rather than less or greater.
        // '<=' and '>=' only allow a 1E-16 gap, and '<>' is false only when the gap is at most
        // Double.MIN_VALUE. Other positions return false.
        switch (COMPARISON_OPERATORS.indexOf(op)) {
            case 0:
                if (isNearlyEqual(left, right)) {
                    return true;
                }
                if (MathUtils.absDouble(left - right) <= 1E-16) {
                    return true;
                }
                return false;
            case 1:
                if (isNearlyEqual(left, right)) {
                    return false;
                }
                if (left < right) {
                    return true;
                }
                return false;
            case 2:
                if (isNearlyEqual(left, right)) {
                    return false;
                }
                if (left > right) {
                    return true;
                }
                return false;
            case 3:
                if (left < right || MathUtils.absDouble(left - right) <= 1E-16) {
                    return true;
                }
                return false;
            case 4:
                if (left > right || MathUtils.absDouble(left - right) <= 1E-16) {
                    return true;
                }
                return false;
            case 5:
                if (MathUtils.absDouble(left - right) <= Double.MIN_VALUE) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    private static boolean isNearlyEqual(double left, double right) {
        // A difference below Double.MIN_VALUE can only be zero. Differences under 1E-4, on values
        // inside the decimal range, are compared after TypeUtil.toDecimalRounded with 14, so 0.1 +
        // 0.2 against 0.3, which differ by about 5.6E-17, count as equal. Otherwise exact ==
        // decides, which is false because the difference is nonzero.
        double diff = MathUtils.absDouble(left - right);
        if (diff < Double.MIN_VALUE) {
            return true;
        }
        if ((diff < 1.0E-4) && MathUtils.absDouble(left) < TypeUtil.toDoubleRounded(SystemDecimal.MaxValue, 15)) {
            return SystemDecimal.equal(TypeUtil.toDecimalRounded(Double.valueOf(left), 14),
                    TypeUtil.toDecimalRounded(Double.valueOf(right), 14));
        }
        return left == right;
    }

    //endregion

    //region toDate

    private static DateTimeValue toDate(double serial, boolean is1904) {
        // Reads the double as a day serial. Values above 2.95846599E06 clamp to
        // DateTimeValue.MAX_DATE, and is1904 adds 1462 (both callers here pass false). Serials
        // below 60 are raised by one before DateTimeValue.fromSerial, so 1 is converted as 2 while
        // 60 passes unchanged.
        if (serial > 2.95846599E06) {
            return DateTimeValue.MAX_DATE;
        }

        if (is1904) {
            serial += 1462;
        }

        if (serial < 60) {
            serial++;
        }

        return DateTimeValue.fromSerial(serial);
    }

    //endregion

    //region formatWithThousands

    private static String formatWithThousands(String format, double value) {
        // Applies comma scaling and then renders. When the format ends in ',' or ',)', the
        // trailing comma run is counted and removed, and the value is divided by 1000 per comma:
        // "0.0,," with 2500000 becomes "0.0" with 2.5.
        if (StringUtil.endsWith(format, ",") || StringUtil.endsWith(format, ",)")) {
            int dottedCommas = 0;
            int end = format.length() - 1;
            if (format.charAt(end) == ')') {
                end--;
            }

            for (int i = end; i >= 0; i--) {
                if (format.charAt(i) == ',') {
                    dottedCommas++;
                } else {
                    break;
                }
            }

            value = value / MathUtils.pow(1000, dottedCommas);
            format = StringUtil.remove(format, end - dottedCommas + 1, dottedCommas);
        } else {
            // Otherwise, commas in the tail after the last format char, '#' or '.' are counted the
            // same way; they are removed starting just after that char, or from the front when the
            // scan reached the start.
            int dottedCommas = 0;
            int i;
            for (i = format.length() - 1; i >= 0; i--) {
                char current = format.charAt(i);
                if (CharUtils.isFormatChar(current) || current == '#' || current == '.') {
                    break;
                }

                if (current == ',') {
                    dottedCommas++;
                }
            }

            if (dottedCommas > 0) {
                value = value / MathUtils.pow(1000, dottedCommas);
                if (i < 0) {
                    format = StringUtil.substringFrom(format, dottedCommas);
                } else {
                    format = StringUtil.remove(format, i + 1, dottedCommas);
                }
            }
        }

        // Patterns containing "/?" or "?/" go to formatFraction; everything else is rendered here.
        if (StringUtil.indexOf(format, "/?") == -1 && StringUtil.indexOf(format, "?/") == -1) {
            // Quoted text or an exponent marker sends the whole format to DoubleHelper unchanged,
            // backslashes included.
            if (StringUtil.indexOfChar(format, '"') != -1) {
                return DoubleHelper.toStringFormat(value, format);
            }

            if (StringUtil.indexOfChar(format, 'E') != -1 || StringUtil.indexOfChar(format, 'e') != -1) {
                return DoubleHelper.toStringFormat(value, format);
            }

            if (StringUtil.contains(format, "\\")) {
                format = StringUtil.replace(format, "\\", null);
            }

            // Splits the format into a letters prefix (which may include '('), a non-letter core
            // and a letters suffix (which may include ')'). Only the core, with '?' removed, is
            // formatted: in "0.0 kg" the core "0.0 " is formatted and "kg" appended literally.
            RegexMatch match = new Regex2("^([a-z|A-Z|(]*)([^a-z|A-Z]+)([a-z|A-Z|)]*)$")
                    .matchInput(format);
            if (match.isSuccess()) {
                return StringUtil.concat(match.getGroups().getGroup(1).getValue(),
                        DoubleHelper.toStringFormat(value, StringUtil.replace(match.getGroups().getGroup(2).getValue(), "?", null)),
                        match.getGroups().getGroup(3).getValue());
            }

            // Formats with letters between digit placeholders fail the regex and are passed whole.
            return DoubleHelper.toStringFormat(value, format);
        } else {
            return formatFraction(format, value);
        }
    }

    //endregion

    //region formatFraction

    private static String formatFraction(String format, double value) {
        // Renders value as a whole part plus a fraction. The format splits at its first space: the
        // text before it formats the integer part, and the text after it is the fraction code,
        // whose denominator is either fixed digits or '?' placeholders.
        int spaceIndex = StringUtil.indexOfChar(format, ' ');
        String wholePart = null;
        // integerPart is the floor and fraction the remainder, so fraction lies in [0, 1).
        double integerPart = MathUtils.floor(value);
        double fraction = value - integerPart;
        if (spaceIndex != -1) {
            wholePart = StringUtil.substring(format, 0, spaceIndex);
            format = StringUtil.substringFrom(format, spaceIndex + 1);
        }

        MutableString buffer = new MutableString();
        // Whole numbers print without a fraction, using the whole-part code or "0".
        if (integerPart == value) {
            if (wholePart != null) {
                return DoubleHelper.toStringFormat(value, wholePart);
            }

            return DoubleHelper.toStringFormat(value, "0");
        }

        // With a whole part, value is cut to its fractional remainder. Without one, value keeps
        // its integer part, so the numerator below is computed from the whole value; for 1.5 with
        // "?/?" it comes from 1.5 × denominator.
        if (wholePart != null) {
            buffer.appendString(DoubleHelper.toStringFormat(integerPart, wholePart));
            buffer.appendChar(' ');
            value -= integerPart;
        }

        String[] parts = StringUtil.split(format, '/');
        // Without a '/', only the whole part is returned, which is an empty string when there is
        // no whole-part code.
        if (parts.length == 1) {
            return buffer.toString();
        }

        int denominator = 2;
        int numerator = 2;
        // Fixed denominator: for "# ?/8" with 2.3, the whole part is 2, the remainder is about
        // 0.3, and the numerator comes from 0.3 × 8 + 0.5 = 2.9 passed to TypeUtil.toInt.
        if (StringUtil.indexOfChar(parts[1], '?') == -1) {
            denominator = IntUtils.parseDefault(parts[1]);
            numerator = TypeUtil.toInt((value * denominator) + 0.5, 14);
            // A numerator that rounds up to the denominator prints integerPart + 1 with the
            // whole-part code instead; a zero numerator leaves just the whole part.
            if (numerator == denominator) {
                return DoubleHelper.toStringFormat(integerPart + 1, wholePart);
            }

            if (numerator == 0) {
                return buffer.toString();
            }

            buffer.appendInt(numerator);
            buffer.appendString("/");
            // The denominator is echoed from the format text rather than reformatted.
            buffer.appendString(parts[1]);
            return buffer.toString();
        }

        // The '?' count sets the search range: "?" tries denominators 2 to 9, and "??" tries 2 to
        // 99. Each d is scored by how far fraction × d lies from an integer, and the first d with
        // the smallest distance wins. For 0.75 with "?/?", d = 2 scores 0.5, d = 3 scores 0.25 and
        // d = 4 scores 0, giving 4.
        int maxDenominator = TypeUtil.toInt(MathUtils.pow(10, parts[1].length()), 14);
        double bestError = 1.0;
        double bestDiff = bestError;
        for (int d = 2; d < maxDenominator; d++) {
            double scaled = fraction * d;
            double rounding = scaled - TypeUtil.toInt(scaled, 14);
            if (rounding < 0.5) {
                if (rounding < bestError) {
                    bestError = rounding;
                    denominator = d;
                }
            } else {
                double complement = 1.0 - rounding;
                if (complement < bestError) {
                    bestError = complement;
                    denominator = d;
                }
            }
        }
        int finalNumerator = TypeUtil.toInt((value * denominator) + 0.5, 14);
        // A zero numerator prints only the whole part, or "0" when there is none.
        if (finalNumerator == 0) {
            return wholePart != null ? buffer.toString() : "0";
        }
        buffer.appendInt(finalNumerator);
        buffer.appendString("/");
        buffer.appendInt(denominator);
        return buffer.toString();
    }

    //endregion

    public void copyInto(NumberFormatter p) {
    }

    /**
     * copy builds a fresh instance and hands it to copyInto; clone and Clone both return such a
     * copy.
     */
    public NumberFormatter copy() {
        NumberFormatter e = new NumberFormatter();
        this.copyInto(e);
        return e;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(NumberFormatter o) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Null compares unequal, the same reference equal, and any other type unequal before
        // isEqualTo is consulted.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof NumberFormatter)) {
            return false;
        }

        return this.isEqualTo((NumberFormatter) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
