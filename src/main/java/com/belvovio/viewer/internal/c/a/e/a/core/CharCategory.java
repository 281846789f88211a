package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

/**
 * Provides static methods that tell you the categories of characters, convert characters to lowercase or
 * uppercase, check if a character is equal to another character or convert a character to a string
 */
public final class CharCategory {
    public static boolean charEquals(char a, char b) {
        return a == b;
    }

    public static int getCategory(char c) {
        return mapCategory(Character.getType(c));
    }

    /**
     * Maps Java's Character.getType constants to the numbering 0 to 29. It is not an offset of
     * Java's values: SURROGATE maps to 16 and PRIVATE_USE to 17, the reverse of Java's order.
     * Anything unlisted, such as unassigned characters, maps to 29. isLetter relies on letters
     * being 0 to 4, isDigit on 8, and isWhiteSpace on the separators being 11 to 13, so
     * renumbering breaks those checks.
     */
    private static int mapCategory(int category) {
        switch (category) {
            case Character.UPPERCASE_LETTER:
                category = 0;
                break;
            case Character.LOWERCASE_LETTER:
                category = 1;
                break;
            case Character.TITLECASE_LETTER:
                category = 2;
                break;
            case Character.MODIFIER_LETTER:
                category = 3;
                break;
            case Character.OTHER_LETTER:
                category = 4;
                break;
            case Character.NON_SPACING_MARK:
                category = 5;
                break;
            case Character.COMBINING_SPACING_MARK:
                category = 6;
                break;
            case Character.ENCLOSING_MARK:
                category = 7;
                break;
            case Character.DECIMAL_DIGIT_NUMBER:
                category = 8;
                break;
            case Character.LETTER_NUMBER:
                category = 9;
                break;
            case Character.OTHER_NUMBER:
                category = 10;
                break;
            case Character.SPACE_SEPARATOR:
                category = 11;
                break;
            case Character.LINE_SEPARATOR:
                category = 12;
                break;
            case Character.PARAGRAPH_SEPARATOR:
                category = 13;
                break;
            case Character.CONTROL:
                category = 14;
                break;
            case Character.FORMAT:
                category = 15;
                break;
            case Character.PRIVATE_USE:
                category = 17;
                break;
            case Character.SURROGATE:
                category = 16;
                break;
            case Character.CONNECTOR_PUNCTUATION:
                category = 18;
                break;
            case Character.DASH_PUNCTUATION:
                category = 19;
                break;
            case Character.START_PUNCTUATION:
                category = 20;
                break;
            case Character.END_PUNCTUATION:
                category = 21;
                break;
            case Character.INITIAL_QUOTE_PUNCTUATION:
                category = 22;
                break;
            case Character.FINAL_QUOTE_PUNCTUATION:
                category = 23;
                break;
            case Character.OTHER_PUNCTUATION:
                category = 24;
                break;
            case Character.MATH_SYMBOL:
                category = 25;
                break;
            case Character.CURRENCY_SYMBOL:
                category = 26;
                break;
            case Character.MODIFIER_SYMBOL:
                category = 27;
                break;
            case Character.OTHER_SYMBOL:
                category = 28;
                break;
            default:
                category = 29;
                break;
        }

        return category;
    }

    /**
     * Above Latin-1 the code point is used. A high surrogate followed by a low one therefore
     * yields the supplementary character's category, while a lone surrogate yields 16.
     */
    public static int getCategoryAt(String str, int index) {
        checkIndex(str, index);
        if (isLatin1(str.charAt(index)))
            return getCategory(str.charAt(index));
        else
            return mapCategory(Character.getType(Character.codePointAt(str, index)));
    }

    /**
     * Indicates whether the specified *char** is categorized as a control character.
     */
    public static boolean isControl(char c) {
        return getCategory(c) == 14;
    }

    /**
     * Indicates whether the specified *char** is categorized as a decimal digit.
     */

    public static boolean isDigit(char c) {
        return getCategory(c) == 8;
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized as a decimal digit.
     */
    public static boolean isDigitAt(String str, int index) {
        return getCategoryAt(str, index) == 8;
    }

    /**
     * Indicates whether the specified *char** has a surrogate code unit with the high-surrogate value.
     */
    public static boolean isHighSurrogate(char c) {
        return c >= 0xD800 && c <= 0xDBFF;
    }

    /**
     * Indicates whether the specified *char** lies in the Latin-1 range (ordinal value up to 0xFF).
     */
    private static boolean isLatin1(char c) {
        return c <= 0xFF;
    }

    public static boolean isLetter(char c) {
        // Categories 0 to 4 are exactly the five letter kinds, from uppercase through other
        // letters.
        return getCategory(c) <= 4;
    }

    public static boolean isLetterOrDigit(char c) {
        int cat = getCategory(c);
        return cat <= 4 || cat == 8;
    }

    /**
     * Indicates whether the specified *char** is categorized as a lowercase letter.
     */
    public static boolean isLower(char c) {
        return getCategory(c) == 1;
    }

    /**
     * Indicates whether the specified *char** has a surrogate code unit with the low-surrogate value.
     */
    public static boolean isLowSurrogate(char c) {
        return c >= 0xDC00 && c <= 0xDFFF;
    }

    /**
     * Indicates whether the specified *char** object has a surrogate code unit, which is either a high surrogate or a low surrogate.
     */
    public static boolean isSurrogate(char c) {
        return c >= 0xd800 && c <= 0xdfff;
    }

    /**
     * Indicates whether two adjacent *char** objects form a surrogate pair.
     */
    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate) {
        // Order matters: the high surrogate must come first. A reversed pair returns false.
        if (highSurrogate >= 0xD800 && highSurrogate <= 0xDBFF)
            return lowSurrogate >= 0xDC00 && lowSurrogate <= 0xDFFF;
        else
            return false;
    }

    /**
     * Indicates whether the specified *char** is categorized as an uppercase letter.
     */

    public static boolean isUpper(char c) {
        return getCategory(c) == 0;
    }


    public static boolean isWhiteSpace(char ch) {
        // Below 0x1680 a fixed set counts as white space: space, 0x09 to 0x0D, 0x85 and 0xA0. From
        // 0x1680 up, only space, line and paragraph separators count, and 0x200B never does.
        if (ch >= 0x1680) {
            int category = getCategory(ch);
            return (category > 10) && (category <= 13) && (ch != 0x200b);
        } else {
            return (((ch == 0x20) || (ch >= 0x09) && (ch <= 0x0d)) || (((ch == 0x85) || (ch == 0xa0))));
        }
    }

    /**
     * Indicates whether the character at the specified position in a specified string is categorized as white space.
     */
    public static boolean isWhiteSpaceAt(String str, int index) {
        checkIndex(str, index);
        return isWhiteSpace(str.charAt(index));
    }

    /**
     * Converts the value of a Unicode character to its lowercase equivalent using the casing rules of the specified culture.
     */
    public static char toLowerCultureChar(char c, CultureInfo2 culture) {
        if (culture == null)
            throw new ArgumentNullException2("culture");
        return culture.getTextInfo().toLower(c);
    }

    /**
     * Converts the value of a Unicode character to its lowercase equivalent using the casing rules of the invariant culture.
     */
    public static char toLowerInvariant(char c) {
        // Character.toLowerCase(char) ignores the default locale, so the result is the same on
        // every machine.
        return Character.toLowerCase(c);
    }

    public static char toUpperCurrent(char c) {
        // Uses the current culture, so results may differ from toUpperInvariant, depending on
        // culture.
        return toUpperCultureChar(c, CultureInfo2.getCurrentCulture());
    }


    /**
     * Converts the specified Unicode character to a string
     */
    public static String toStringChar(char c) {
        return StringHelper.repeatChar(c, 1);
    }

    /**
     * Returns a string object that represents the current Char object in a specified formatting provider context.
     */
    public static String toStringWithProvider(char c, IFormatProvider2 provider) {
        // The provider is ignored, and the result is always the single character.
        return toStringChar(c);
    }

    /**
     * Converts the value of a Unicode character to its uppercase equivalent using the casing rules of the specified culture.
     */
    public static char toUpperCultureChar(char c, CultureInfo2 culture) {
        if (culture == null)
            throw new ArgumentNullException2("culture");
        return culture.getTextInfo().toUpper(c);
    }

    /**
     * Converts the value of a Unicode character to its uppercase equivalent using the casing rules of the invariant culture.
     */
    public static char toUpperInvariant(char c) {
        return Character.toUpperCase(c);
    }

    /**
     * A null string is reported under the name "s". Valid indexes are 0 to length - 1, so an empty
     * string always fails.
     */
    private static void checkIndex(String str, int index) {
        if (str == null)
            throw new ArgumentNullException2("s");
        if (index < 0 || index >= str.length())
            throw new ArgumentOutOfRangeException2("The value of index is less than zero, or greater than or equal to the length of s.");
    }
}
