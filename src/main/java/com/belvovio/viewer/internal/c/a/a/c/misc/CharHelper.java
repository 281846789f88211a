/*
 * Classifies and converts single characters using a .NET-style category numbering from 0 to 29.
 * Every category query goes through toCategoryIndex, which turns a java.lang.Character type into
 * that number, and the predicates test the number against fixed values or ranges. Methods that
 * take a string and an index call checkIndex before they read the string. Culture-aware case
 * mapping goes to the given Culture's case mapping, and the invariant forms use Character
 * directly.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.calendars.Culture;

public final class CharHelper {

    public static int compareChar(char a, Object b) {
        // A null argument sorts first, so every char compares greater than null. Any non-Character
        // object throws.
        if (b == null) return 1;

        if (b.getClass() != Character.class)
            throw new ArgumentException2("Value is not a System.Char");

        // The result is the difference of the two UTF-16 code units: comparing 'b' with 'a' gives
        // 1.
        return a - BitStrings.unboxChar(b);
    }

    public static int toCodePoint(char highSurrogate, char lowSurrogate) {
        if (!CharHelper.isHighSurrogate(highSurrogate))
            throw new ArgumentOutOfRangeException2("highSurrogate");

        if (!CharHelper.isLowSurrogate(lowSurrogate))
            throw new ArgumentOutOfRangeException2("lowSurrogate");

        // Both checks above keep the result between 0x10000 and 0x10FFFF. For example, 0xD83D and
        // 0xDE00 give (0x3D << 10) + 0x200 = 0xF600, and 0x10000 + 0xF600 = 0x1F600.
        return (0x10000 +
                (((highSurrogate - 0xd800) << 10) +
                        (lowSurrogate - 0xdc00)));
    }

    public static boolean sameChar(char a, char b) {
        return a == b;
    }

    public static int getCategory(char c) {
        return toCategoryIndex(Character.getType(c));
    }

    // Maps a java.lang.Character type to the matching .NET UnicodeCategory value.
    private static int toCategoryIndex(int charCategory) {
        // The numbering groups letters at 0–4, marks at 5–7, numbers at 8–10 and separators at
        // 11–13, and the predicates below depend on these ranges. Any type not listed, such as
        // UNASSIGNED, maps to 29.
        switch (charCategory) {
            case Character.MATH_SYMBOL: return 25;
            case Character.LETTER_NUMBER: return 9;
            case Character.COMBINING_SPACING_MARK: return 6;
            case Character.CURRENCY_SYMBOL: return 26;
            case Character.MODIFIER_SYMBOL: return 27;
            case Character.DASH_PUNCTUATION: return 19;
            case Character.OTHER_SYMBOL: return 28;
            case Character.DECIMAL_DIGIT_NUMBER: return 8;
            case Character.CONTROL: return 14;
            case Character.MODIFIER_LETTER: return 3;
            case Character.CONNECTOR_PUNCTUATION: return 18;
            case Character.ENCLOSING_MARK: return 7;
            case Character.START_PUNCTUATION: return 20;
            case Character.END_PUNCTUATION: return 21;
            case Character.OTHER_NUMBER: return 10;
            case Character.FINAL_QUOTE_PUNCTUATION: return 23;
            case Character.LINE_SEPARATOR: return 12;
            case Character.SPACE_SEPARATOR: return 11;
            case Character.PARAGRAPH_SEPARATOR: return 13;
            case Character.PRIVATE_USE: return 17;
            case Character.INITIAL_QUOTE_PUNCTUATION: return 22;
            case Character.FORMAT: return 15;
            case Character.NON_SPACING_MARK: return 5;
            case Character.SURROGATE: return 16;

            case Character.LOWERCASE_LETTER: return 1;
            case Character.TITLECASE_LETTER: return 2;
            case Character.UPPERCASE_LETTER: return 0;
            case Character.OTHER_LETTER: return 4;

            case Character.OTHER_PUNCTUATION: return 24;
            default:
                return 29;
        }
    }

    public static int categoryAt(String s, int index) {
        checkIndex(s, index);

        // A Latin-1 char can never be part of a surrogate pair, so it is looked up alone. Any
        // other position goes through codePointAt, which joins a high surrogate with the low
        // surrogate after it, so a supplementary character gets its own category instead of 16.
        if (isLatin1(s.charAt(index)))
            return CharHelper.getCategory(s.charAt(index));

        return toCategoryIndex(Character.getType(
                Character.codePointAt(s, index)));
    }

    public static boolean isDigit(char c) {
        return CharHelper.getCategory(c) == 8;
    }

    public static boolean isDigitAt(String s, int index) {
        return CharHelper.categoryAt(s, index) == 8;
    }

    public static boolean isHighSurrogate(char c) {
        // This covers only the first half of a pair; isLowSurrogate covers U+DC00 to U+DFFF.
        return (c >= '\ud800' && c <= '\udbff');
    }

    public static boolean isHighSurrogateAt(String s, int index) {
        checkIndex(s, index);

        return isHighSurrogate(s.charAt(index));
    }

    private static boolean isLatin1(char c) {
        return c <= 0x00ff;
    }

    public static boolean isLetter(char c) {
        // Categories 0–4 are uppercase, lowercase, titlecase, modifier and other letters.
        return CharHelper.getCategory(c) <= 4;
    }

    public static boolean isLetterOrSeparator(char c) {
        int cat = CharHelper.getCategory(c);

        // This accepts letters (0–4) and decimal digits (8) only.
        return cat <= 4 || cat == 8;
    }

    public static boolean isLowerCase(char c) {
        return CharHelper.getCategory(c) == 1;
    }

    public static boolean isLowSurrogate(char c) {
        return (c >= '\udc00' && c <= '\udfff');
    }

    public static boolean isNumber(char c) {
        int cat = CharHelper.getCategory(c);

        // Categories 8–10 are decimal digits, letter numbers and other numbers.
        return cat >= 8 && cat <= 10;
    }

    public static boolean isSurrogate(char c) {
        return (c >= '\ud800' && c <= '\udfff');
    }

    public static boolean isSurrogateAt(String s, int index) {
        checkIndex(s, index);

        return isSurrogate(s.charAt(index));
    }

    public static boolean isWhiteSpace(char c) {
        // Below U+1680 an explicit list decides: space, tab through carriage return, U+0085 and
        // the no-break space.
        if (c < '\u1680') return c == 32 ||
                (c >= '\t' && c <= '\r') ||
                (c == '\u0085' || c == '\u00a0');

        int cat = CharHelper.getCategory(c);

        // From U+1680 up, space, line and paragraph separators (11–13) count, except U+200B.
        return cat > 10 && cat <= 13 && c != '\u200b';
    }

    public static boolean isWhiteSpaceAt(String s, int index) {
        checkIndex(s, index);

        return isWhiteSpace(s.charAt(index));
    }

    public static char toUpper(char c, Culture culture) {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        // A null culture is rejected here instead of failing inside the case mapping.
        return culture.getCaseMapping().toUpper(c);
    }

    public static char toLower(char c, Culture culture) {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        return culture.getCaseMapping().toLower(c);
    }

    public static char toLowerInvariant(char c) {
        return Character.toLowerCase(c);
    }

    public static String charToString(char c) {
        return StringUtils.repeat(c, 1);
    }

    public static String formatChar(char c, FormatProvider provider) {
        // The provider is ignored, so the result always equals charToString(c).
        return charToString(c);
    }

    public static char toLowerCurrent(char c) {
        // This uses whatever Culture.getCurrent returns at call time.
        return toLower(c, Culture.getCurrent());
    }

    public static char toUpperInvariant(char c) {
        return Character.toUpperCase(c);
    }

    public static boolean tryParseChar(String s, char[] value) {
        // value acts as an out-parameter and needs at least one element. Only a non-null string of
        // exactly one char succeeds, so "ab" and "" both fail.
        if (s != null && s.length() == 1) {
            value[0] = s.charAt(0);

            return true;
        }

        // On failure the slot is set to char zero instead of keeping its old contents.
        value[0] = 0;

        return false;
    }

    private static void checkIndex(String s, int index) {
        if (s == null)
            throw new ArgumentNullException2("s");

        // Valid indexes run from 0 to length minus 1, so an empty string rejects every index.
        if (index < 0 || index >= s.length())
            throw new ArgumentOutOfRangeException2("The value of index is less than zero, or greater than or equal to the length of s.");
    }
}
