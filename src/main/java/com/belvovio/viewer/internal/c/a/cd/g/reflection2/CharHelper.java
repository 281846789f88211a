/*
 * Character classification and case helpers. getUnicodeCategory turns Character.getType into a
 * numbering of its own through mapCategory, and the is... predicates test that number, for example
 * 0 to 4 for letters, 8 for decimal digits and 14 for control characters. Methods that take a
 * string and an index first pass through checkIndex and then classify the char at that index.
 * Surrogate tests compare raw char ranges, fromCodePoint builds a one- or two-char string from a
 * code point, and case conversion goes either through a culture's TextInfo or through Character's
 * culture-free mappings.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.support.S.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class CharHelper
{
    public static String fromCodePoint(int utf32)
    {
        // Valid code points run from 0 to 0x10FFFF; anything outside, including every negative
        // int, is rejected before the surrogate and plane checks.
        if (utf32 < 0 || utf32 > 0x10ffff)
        {
            throw new ArgumentOutOfRangeException2("utf32", "The argument must be from 0 to 0x10FFFF.");
        }
        else if (0xd800 <= utf32 && utf32 <= 0xdfff)
        {
            // Values 0xD800 to 0xDFFF are surrogate code units rather than characters, so they
            // cannot become a string on their own.
            throw new ArgumentOutOfRangeException2(
                "utf32", "The argument must not be in surrogate pair range.");
        }
        else if (utf32 < 0x10000)
        {
            return Strings.repeat((char)utf32, 1);
        }
        else
        {
            // Supplementary code points become a surrogate pair: after subtracting 0x10000 the top
            // 10 bits go into the high unit and the low 10 bits into the low unit. For 0x1F600,
            // 0xF600 >> 10 = 0x3D gives 0xD83D, and 0xF600 % 0x400 = 0x200 gives 0xDE00.
            utf32 = utf32 - 0x10000;
            return Strings.fromChars(new char[] { (char)((utf32 >> 10) + 0xd800), (char)((utf32 % 0x400) + 0xdc00) });
        }
    }

    public static boolean isSame(char a, char b)
    {
        return a == b;
    }

    public static double getNumericValue(char c)
    {

        // Character.getNumericValue returns -1 for a char with no numeric value and -2 when the
        // value is not a non-negative integer; the int is widened to double, so '7' gives 7.0.
        return Character.getNumericValue(c);
    }

    public static int getUnicodeCategory(char c)
    {

        return mapCategory(Character.getType(c));
    }

    // Translates a Character.getType value into this library's category numbering
    private static int mapCategory(int category)
    {
        int result;
        // The numbering groups letters as 0 to 4, marks 5 to 7, numbers 8 to 10, separators 11 to
        // 13, control, format, surrogate and private use 14 to 17, punctuation 18 to 24 and
        // symbols 25 to 28; the predicates below depend on these ranges. Unassigned and any type
        // not listed fall to 29.
        switch (category)
        {
            case Character.UPPERCASE_LETTER:
                result = 0;
                break;
            case Character.LOWERCASE_LETTER:
                result = 1;
                break;
            case Character.TITLECASE_LETTER:
                result = 2;
                break;
            case Character.MODIFIER_LETTER:
                result = 3;
                break;
            case Character.OTHER_LETTER:
                result = 4;
                break;
            case Character.LETTER_NUMBER:
                result = 9;
                break;
            case Character.COMBINING_SPACING_MARK:
                result = 6;
                break;
            case Character.NON_SPACING_MARK:
                result = 5;
                break;
            case Character.ENCLOSING_MARK:
                result = 7;
                break;
            case Character.DECIMAL_DIGIT_NUMBER:
                result = 8;
                break;
            case Character.OTHER_NUMBER:
                result = 10;
                break;
            case Character.CONNECTOR_PUNCTUATION:
                result = 18;
                break;
            case Character.DASH_PUNCTUATION:
                result = 19;
                break;
            case Character.START_PUNCTUATION:
                result = 20;
                break;
            case Character.END_PUNCTUATION:
                result = 21;
                break;
            case Character.INITIAL_QUOTE_PUNCTUATION:
                result = 22;
                break;
            case Character.FINAL_QUOTE_PUNCTUATION:
                result = 23;
                break;
            case Character.OTHER_PUNCTUATION:
                result = 24;
                break;
            case Character.MATH_SYMBOL:
                result = 25;
                break;
            case Character.CURRENCY_SYMBOL:
                result = 26;
                break;
            case Character.MODIFIER_SYMBOL:
                result = 27;
                break;
            case Character.OTHER_SYMBOL:
                result = 28;
                break;
            case Character.SPACE_SEPARATOR:
                result = 11;
                break;
            case Character.LINE_SEPARATOR:
                result = 12;
                break;
            case Character.PARAGRAPH_SEPARATOR:
                result = 13;
                break;
            case Character.CONTROL:
                result = 14;
                break;
            case Character.FORMAT:
                result = 15;
                break;
            case Character.SURROGATE:
                result = 16;
                break;
            case Character.PRIVATE_USE:
                result = 17;
                break;
            case Character.UNASSIGNED:
            default:
                result = 29;
                break;
        }
        return result;
    }

    public static int getCategoryAt(String s, int index)
    {
        checkIndex(s, index);
        if (isLatin1(s.charAt(index)))
        {
            return getUnicodeCategory(s.charAt(index));
        }
        else
        {
            return mapCategory(Character.getType(Character.codePointAt(s, index)));
        }
    }

    public static boolean isControl(char c)
    {
        return getUnicodeCategory(c) == 14; // control
    }

    public static boolean isDecimalDigit(char c)
    {
        return getUnicodeCategory(c) == 8; // decimal digit
    }

    public static boolean isDecimalDigitAt(String s, int index)
    {
        return getCategoryAt(s, index) == 8;
    }

    public static boolean isHighSurrogate(char c)
    {
        return c >= 0xd800 && c <= 0xdbff;
    }

    private static boolean isLatin1(char ch)
    {
        return ch <= '\u00FF';
    }

    public static boolean isLetter(char c)
    {

        // Only the five letter categories count; letter numbers map to 9 and are left out.
        return getUnicodeCategory(c) <= 4; // the letter categories
    }

    public static boolean isLetterOrDigit(char c)
    {
        int category = getUnicodeCategory(c);
        // Only decimal digits join the letters; letter numbers (9) and other numbers (10) do not.
        return category <= 4 || category == 8;
    }

    public static boolean isLowercase(char c)
    {
        return getUnicodeCategory(c) == 1; // lowercase letter
    }

    public static boolean isLowercaseAt(String s, int index)
    {
        checkIndex(s, index);
        return isLowercase(s.charAt(index));
    }

    public static boolean isLowSurrogate(char c)
    {

        return c >= 0xdc00 && c <= 0xdfff;
    }

    public static boolean isSurrogate(char c)
    {

        return c >= 0xd800 && c <= 0xdfff;
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate)
    {

        // Order matters: the high surrogate must come first, so the same two chars swapped give
        // false.
        return highSurrogate >= 0xd800 && highSurrogate <= 0xdbff && lowSurrogate >= 0xdc00 && lowSurrogate <= 0xdfff;
    }

    public static boolean isUppercase(char c)
    {
        return getUnicodeCategory(c) == 0; // uppercase letter
    }

    public static boolean isWhiteSpace(char c)
    {

        // Below 0x1680 whitespace is a fixed list: space, tab through carriage return (0x09 to
        // 0x0D), 0x85 and 0xA0.
        if (c < 0x1680)
        {
            return c == ' ' || c >= '\t' && c <= '\r' || c == '\u0085' || c == '\u00A0';
        }
        else
        {
            int category = getUnicodeCategory(c);
            // space, line and paragraph separators
            return !(category <= 10) && category <= 13 &&
                !(c == '\u200B');
        }
    }

    public static boolean isWhiteSpaceAt(String s, int index)
    {

        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    public static char toLowerCurrent(char c)
    {
        return toLowerWith(c, Binder.getCurrentCulture());
    }

    public static char toLowerWith(char c, com.belvovio.viewer.internal.c.a.cd.support.S.Binder culture)
    {
        // A null culture is rejected before its TextInfo is touched.
        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }
        else
        {
            return culture.getTextInfo().toLower(c);
        }
    }

    public static char toLowerInvariant(char c)
    {

        // Character.toLowerCase applies Unicode's default mapping with no culture involved.
        return Character.toLowerCase(c);
    }

    public static String charToString(char c)
    {

        return Strings.repeat(c, 1);
    }

    public static char toUpperCurrent(char c)
    {
        return toUpperWith(c, Binder.getCurrentCulture());
    }

    public static char toUpperWith(char c, com.belvovio.viewer.internal.c.a.cd.support.S.Binder culture)
    {

        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }
        else
        {
            return culture.getTextInfo().toUpper(c);
        }
    }

    public static char toUpperInvariant(char c)
    {

        return Character.toUpperCase(c);
    }

    /**
     * Precondition for every string-and-index method: s must be non-null and 0 <= index <
     * s.length(), so an empty string always throws.
     */
    private static void checkIndex(String s, int index)
    {
        if (s == null)
        {
            throw new ArgumentNullException2("s");
        }
        else if (index < 0 || index >= s.length())
        {
            throw new ArgumentOutOfRangeException2(
                "The value of index is less than zero, or greater than or equal to the length of s.");
        }
    }
}
