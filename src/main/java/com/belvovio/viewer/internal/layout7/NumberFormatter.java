package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.LocaleSource;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.NumberEngine;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Number formatting.
 */
final class NumberFormatter
{
    /**
     * The order is relied on: indices 0–2 are zero-padded digit formats, 3–4 are uppercase and
     * lowercase letter sequences, and 5–6 are Greek letter sequences.
     */
    private static final NameIndex CUSTOM_FORMATS = new NameIndex("001, 002, 003, ...", "0001, 0002, 0003, ...", "00001, 00002, 00003, ...", "A, \u00c7, \u011c, ...", "a, \u00e7, \u011d, ...", "\u0391, \u0392, \u0393, ...", "\u03b1, \u03b2, \u03b3, ...");

    /**
     * Converts integer number to string representation.
     *
     * @param value     Value to convert.
     * @param style     Style to use.
     * @param grouping  Format with grouping.
     * @return Number representation.
     */
    static String formatSimple(int value, int style, boolean grouping)
    {
        return formatNumber(value, style, "", grouping);
    }

    /**
     * Converts integer number to string representation.
     *
     * @param value         Value to convert.
     * @param style         Style to use.
     * @param customFormat  Value of custom style.
     * @param grouping      Format with grouping.
     * @return Number representation.
     */
    static String formatNumber(int value, int style, String customFormat, boolean grouping)
    {
        return NumberEngine.format(value, mapStyle(style, customFormat), grouping, defaultLocale(customFormat));
    }

    /**
     * Converts integer number to string representation.
     *
     * @param number        Value to convert.
     * @param style         Style to use.
     * @param customFormat  Value of custom style.
     * @param grouping      Format with grouping.
     * @param locale        The locale.
     * @return Long number representation.
     */
    static String formatNumberStyled(long number, int style, String customFormat, boolean grouping, int locale)
    {
        // For engine codes 4 and 5 the locale is replaced: a non-empty custom format supplies its
        // own default locale; otherwise any locale other than 1053 becomes 1033. All other codes
        // keep the given locale.
        int code;
        if ((code = mapStyle(style, customFormat)) == 5 || code == 4)
        {
            if (StringUtils.hasText(customFormat))
            {
                locale = defaultLocale(customFormat);
            }
            else if (locale != 1053)
            {
                locale = 1033;
            }
        }
        return NumberEngine.formatLong(number, code, grouping, locale);
    }

    /**
     * Converts integer number to string representation.
     *
     * @param number    Value to convert.
     * @param style     Style to use.
     * @param grouping  Ignored; the number is formatted without grouping.
     * @return Long number representation.
     */
    static String formatLong(long number, int style, boolean grouping)
    {
        // The grouping argument is ignored and false is always passed. The locale comes from the
        // current LocaleSource.
        return formatWithLocale(number, style, false, LocaleSource.current().getLanguageId());
    }

    /**
     * Converts integer number to string representation.
     *
     * @param number    Value to convert.
     * @param style     Style to use.
     * @param grouping  Format with grouping.
     * @param locale    The locale.
     * @return Long number representation.
     */
    private static String formatWithLocale(long number, int style, boolean grouping, int locale)
    {
        return formatNumberStyled(number, style, "", grouping, locale);
    }

    /**
     * Parses string representation of the number.
     *
     * @param s Input string.
     * @return Parsed value.
     */
    static int parseNumber(String s)
    {
        return NumberEngine.parse(s);
    }

    /**
     * Converts integer number to string without any formatting.
     *
     * @param value Value to convert.
     * @return Number representation.
     */
    static String toNumberString(int value)
    {
        return NumberEngine.toNumberString(value);
    }

    /**
     * Maps the style.
     *
     * @param style         The style.
     * @param customFormat  The custom format.
     * @return The source document style.
     */
    private static int mapStyle(int style, String customFormat)
    {
        // Styles 0–22 map to style + 1 and styles 23–59 map to style + 4; for example, 23 gives
        // 27. Codes 24–26 therefore come only from customStyle. Style 255 gives 0, 65280 defers to
        // the custom format, and any other style throws.
        switch (style)
        {
            case 0:
                return 1;

            case 1:
                return 2;

            case 2:
                return 3;

            case 3:
                return 4;

            case 4:
                return 5;

            case 5:
                return 6;

            case 6:
                return 7;

            case 7:
                return 8;

            case 8:
                return 9;

            case 9:
                return 10;

            case 10:
                return 11;

            case 11:
                return 12;

            case 12:
                return 13;

            case 13:
                return 14;

            case 14:
                return 15;

            case 15:
                return 16;

            case 16:
                return 17;

            case 17:
                return 18;

            case 18:
                return 19;

            case 19:
                return 20;

            case 20:
                return 21;

            case 21:
                return 22;

            case 22:
                return 23;

            case 23:
                return 27;

            case 24:
                return 28;

            case 25:
                return 29;

            case 26:
                return 30;

            case 27:
                return 31;

            case 28:
                return 32;

            case 29:
                return 33;

            case 30:
                return 34;

            case 31:
                return 35;

            case 32:
                return 36;

            case 33:
                return 37;

            case 34:
                return 38;

            case 35:
                return 39;

            case 36:
                return 40;

            case 37:
                return 41;

            case 38:
                return 42;

            case 39:
                return 43;

            case 40:
                return 44;

            case 41:
                return 45;

            case 42:
                return 46;

            case 43:
                return 47;

            case 44:
                return 48;

            case 45:
                return 49;

            case 46:
                return 50;

            case 47:
                return 51;

            case 48:
                return 52;

            case 49:
                return 53;

            case 50:
                return 54;

            case 51:
                return 55;

            case 52:
                return 56;

            case 53:
                return 57;

            case 54:
                return 58;

            case 55:
                return 59;

            case 56:
                return 60;

            case 57:
                return 61;

            case 58:
                return 62;

            case 59:
                return 63;

            case 255:
                return 0;

            case 65280:
                return customStyle(customFormat);

            default:
                throw new IllegalArgumentException(StringUtil.format("Unexpected number style: '{0}'", style));
        }
    }

    /**
     * Handle custom style.
     *
     * @param s Input string.
     * @return The style.
     */
    private static int customStyle(String s)
    {
        // An empty format gives 0. Any text starting with a lowercase letter gives 5 and any
        // starting with an uppercase letter gives 4, listed or not, so the letter entries never
        // reach the lookup.
        if (!StringUtils.hasText(s))
        {
            return 0;
        }
        else
        {
            char charAt;
            if (Character.isLowerCase(charAt = s.charAt(0)))
            {
                return 5;
            }
            else if (Character.isUpperCase(charAt))
            {
                return 4;
            }
            else
            {
                // Only the three zero-padded entries match here; for example, "0001, 0002, 0003,
                // ..." gives 25. Any other text throws.
                switch (CUSTOM_FORMATS.indexOf(s))
                {
                    case 0:
                        return 24;

                    case 1:
                        return 25;

                    case 2:
                        return 26;

                    default:
                        throw new IllegalArgumentException(StringUtil.format("Unexpected custom number format style: '{0}'", s));
                }
            }
        }
    }

    /**
     * Finds default locale identifier for given number format.
     *
     * @param s Input string.
     * @return Locale identifier.
     */
    private static int defaultLocale(String s)
    {
        // Entries 3 and 4 give 1055, entries 5 and 6 give 1032, and everything else, including
        // unlisted text, gives 1033.
        switch (CUSTOM_FORMATS.indexOf(s))
        {
            case 3:
            case 4:
                return 1055;

            case 5:
            case 6:
                return 1032;

            default:
                return 1033;
        }
    }
}
