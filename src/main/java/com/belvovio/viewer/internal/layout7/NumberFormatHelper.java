package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.docs.words.internal.ColorValue;
import com.belvovio.viewer.internal.core.docs.words.internal.CultureData;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.core.docs.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Helper class to handle general functions used for number formatting.
 */
final class NumberFormatHelper
{
    /**
     * Date/Time tokens in the format pattern such as "M" for month, "d" for day of the month, etc...
     */
    private static Regex2 dateTokenPattern = new Regex2("K|[ghHmst]{1,2}|z{1,3}|[dM]{1,4}|y{1,5}|[fF]{1,7}");

    /**
     * Matches a plain percent sign; isPercentFormat strips quoted literals before using it.
     */
    private static Regex2 percentPattern = new Regex2("%");

    /**
     * Month tokens that follow an hour token; these are minutes.
     */
    private static Regex2 hourMinutePattern =
            new Regex2("(h{1,2}([-\\$\\+\\(:\\^'\\{<=/\\)!&~}>\\s]|(\".*\")|(\\\\\\S))*)(M{1,2})", 0);

    /**
     * Month tokens that precede a second token; these are minutes.
     */
    private static Regex2 minuteSecondPattern =
            new Regex2("(M{1,2})(([-\\$\\+\\(:\\^'\\{<=/\\)!&~}>\\s]|(\".*\")|(\\\\\\S))*s{1,2})");

    /**
     * Quoted string literals in the format for example "Years".y
     */
    private static Regex2 quotedLiteralPattern =
            new Regex2("(\".*\")|(\\\\\\S)", 0);

    /**
     * Matches codes like [$-409] to specify culture codes.
     */
    private static Regex2 localeCodePattern = new Regex2("\\[\\$-\\w*\\]");

    /**
     * Matches bracketed codes like [DBNum1].
     */
    private static Regex2 bracketPattern = new Regex2("\\[\\W*\\w*\\]");

    /**
     * Matches {F800} format code used to specify long date formats.
     */
    private static Regex2 dateFormatCodePattern = new Regex2("\\[\\$-F800]");

    /**
     * Matches {F400} format code used to specify long time formats.
     */
    private static Regex2 timeFormatCodePattern = new Regex2("\\[\\$-F400]");

    /**
     * Example: "h:mm" becomes "h:MM", the hour pass lowers the minutes back to "h:mm", and with no
     * AM/PM the result is "H:mm".
     */
    static String normalizeDateFormat(String format)
    {
        // Treat every "m" as a month first, then turn the ones next to hours or seconds back into minutes.
        String tempFormat = StringUtil.replaceChar(format, 'm', 'M');

        // Each pass lowers only the first match, so a second hour-minute pair in one format stays
        // as months.
        tempFormat = lowerCaseMinutes(tempFormat, true);
        tempFormat = lowerCaseMinutes(tempFormat, false);

        // The 12-hour suffix "AM/PM" is written as "tt".
        tempFormat = tempFormat.replace("AM/PM", "tt");

        // A long date or long time code replaces the whole format with the single specifier "D" or
        // "T", and the rest of the pattern is dropped.
        if (dateFormatCodePattern.isMatch(tempFormat))
            tempFormat = "D";
        else if (timeFormatCodePattern.isMatch(tempFormat))
            tempFormat = "T";
        else
        {
            // Remove {era} format tag to skip era mapping according the locale.
            tempFormat = tempFormat.replace("g", "");

            // Without an AM/PM marker, hours are written as 24-hour.
            if (!tempFormat.contains("tt"))
            {
                tempFormat = StringUtil.replaceChar(tempFormat, 'h', 'H');
            }

            tempFormat = stripLocaleTags(tempFormat);
        }

        return tempFormat;
    }

    /// <summary>
    /// Removes locale and bracketed tags from format pattern.
    /// </summary>
    static String stripLocaleTags(String excelFormat)
    {
        // Order matters: locale codes like "[$-409]" go first, then the bare "[$]", then any other
        // bracketed tag. For example, "[$-409]d/m/yyyy;@" becomes "d/m/yyyy".
        String format = excelFormat;
        format = localeCodePattern.replaceMatches(format, "");
        format = format.replace("[$]", "");
        format = bracketPattern.replaceMatches(format, "");
        format = format.replace(";@", "");
        return format;
    }

    /// <summary>
    /// Uses general format pattern if no suitable is recognized.
    /// </summary>
    /// <param name="format">Format string read from the file.</param>
    /// <param name="isDate">Status of date detection routine.</param>
    /// <param name="generalDateFormat">Pattern matched for date pattern if any.</param>
    /// <param name="generalNumberFormat">Pattern matched for number pattern if any.</param>
    /// <returns>Returns format code that should be used by engine.</returns>
    static String chooseFormat(String format, boolean isDate, String generalDateFormat, String generalNumberFormat)
    {
        String targetFormat;
        // A date always takes the general pattern even when format has text. The date pattern wins
        // unless it is null.
        if (isBlankOrGeneral(format) || isDate)
        {
            targetFormat = (generalDateFormat == null) ? generalNumberFormat : generalDateFormat;
        }
        else
        {
            targetFormat = format;
        }

        return targetFormat;
    }

    /// <summary>
    /// If format string contains locale specific information such as [$-40E] then returns the color it encodes.
    /// </summary>
    static ColorValue getLocaleColor(String format)
    {
        ColorValue color = ColorValue.getEmpty();
        RegexMatch match = localeCodePattern.match(format);
        // Only the first locale code in the format is read. No code, or an invalid color code,
        // returns the empty color.
        if (match.getLength() != 0)
        {
            // substitute hexadecimal prefix ($-40E to 0x40E)
            String hexFormat = Regex2.replacePattern(match.getValue(), "\\[\\$(\\w*)-", "0x");
            hexFormat = hexFormat.replace("]", "");

            int code = ArchiveUtil.parseInt(hexFormat, 16);

            if (NodeHelper.isValidColor(code))
            {
                color = ColorValue.fromCode(code);
            }
        }

        return color;
    }

    /// <summary>
    /// Returns short date pattern for locale suitable for using as format pattern.
    /// 'm/d/yyyy' is a universal pattern that may be replaced with locale specific format string.
    /// </summary>
    static String localizeShortDate(String format)
    {
        // Only this exact pattern, in any case, is localized; every other format is returned as
        // is.
        if (StringUtils.equalsIgnoreCase(format, "m/d/yyyy"))
        {
            format = CultureData.getCurrent().getDateTimeFormat().getShortDatePattern();
        }

        return format;
    }

    /// <summary>
    /// Returns true if the format is empty or "general".
    /// </summary>
    static boolean isBlankOrGeneral(String format)
    {
        // True for a format without text or equal to "general" in any case.
        return StringUtils.hasText(format) && !StringUtils.equalsIgnoreCase(format, "general") ? false : true;
    }

    /// <summary>
    /// Translates some locale specific tags, fields and modifiers to reform format pattern that can be used for number formatting.
    /// </summary>
    static String normalizeNumberFormat(String format)
    {
        // Input without text is returned unchanged rather than mapped to "general".
        if (!StringUtils.hasText(format))
        {
            return format;
        }

        // Number formats of "General" or "Standard" may be translated:
        // Spanish: estándar
        // German: standard
        // Dutch: standaard
        String[] generalNumberFormats = new String[]
                {
                    "general",
                    "standard",
                    "estandar",
                    "standaard"
                };

        // Any of these names, in any case, collapses to lowercase "general".
        for (String generalFormat : generalNumberFormats)
        {
            if (StringUtils.equalsIgnoreCase(format, generalFormat))
            {
                return "general";
            }
        }

        format = Regex2.replacePattern(format, "\\[([Bb]lack|[Ww]hite|[Rr]ed|[Gg]reen|[Bb]lue|[Yy]ellow|[Mm]agenta|[Cc]yan)\\]", "");
        format = Regex2.replacePattern(format, "\\[([Cc]olor\\s*\\d+)\\]", "");
        format = Regex2.replacePattern(format, "\\[(\\#\\d+)\\]", "");
        // A currency tag keeps only its symbol, e.g. "[$€-407]#,##0" becomes "€#,##0". Color tags
        // are removed before this step.
        format = Regex2.replacePattern(format, "\\[\\$(\\S{1})-\\d+\\]", "$1");
        format = format.replace("?", "#");
        format = Regex2.replacePattern(format, "\\*.", ""); // Drop fill characters.
        // A text-only "@" format becomes empty.
        format = "@".equals(format) ? "" : format;
        // For example, "0_)" becomes "0 ".
        format = Regex2.replacePattern(format, "_.", " "); // Ignore space fields.
        return format;
    }

    private static String lowerCaseMinutes(String format, boolean isHourToMinute)
    {
        Regex2 regex = isHourToMinute ? hourMinutePattern : minuteSecondPattern;
        // Group 5 is the M run after an hour token and group 1 the M run before a seconds token.
        // Changing parentheses in either pattern shifts these numbers.
        int minuteMatchGroup = isHourToMinute ? 5 : 1;
        RegexMatch matchedMinutes = regex.match(format);

        if (StringUtils.hasText(matchedMinutes.getValue()))
        {
            String matchedTime = matchedMinutes.getGroups().get(minuteMatchGroup).getValue();
            // String.replace changes every copy of the matched text in the format, not only the
            // matched position.
            format = format.replace(matchedMinutes.getValue(), matchedMinutes.getValue().replace(matchedTime, matchedTime.toLowerCase()));
        }

        return format;
    }

    /// <summary>
    /// Returns true if the format contains any date related tokens
    /// </summary>
    static boolean isDateFormat(String format)
    {
        if (isBlankOrGeneral(format))
        {
            return false;
        }

        // Filter out quoted string literals, these may contain something that looks like a datetime token.
        format = quotedLiteralPattern.replaceMatches(format, "");
        return dateTokenPattern.isMatch(format);
    }

    static boolean isTimeFormat(String format)
    {
        // Time-only means date tokens are present, there is no 'd' or 'y' anywhere in the string,
        // and there is an h or s in either case. "hh:mm" is true; "mm" alone is false.
        return (isDateFormat(format) && !format.contains("d") && !format.contains("y") &&
                (StringUtil.indexOf(format, "h", MatchOptions.ORDINAL_IGNORE_CASE) >= 0 ||
                        StringUtil.indexOf(format, "s", MatchOptions.ORDINAL_IGNORE_CASE) >= 0));
    }

    /// <summary>
    /// Returns true when the format code contains percentage token
    /// </summary>
    static boolean isPercentFormat(String format)
    {
        if (isBlankOrGeneral(format))
        {
            return false;
        }

        // Filter out quoted string literals, these may contain something that looks like a percent token.
        format = quotedLiteralPattern.replaceMatches(format, "");
        // For example, 0% is a percent format and 0"%" is not.
        return percentPattern.isMatch(format);
    }
}
