/*
 * Character classification and conversion helpers built on Java's Character types. Each category
 * test goes through getCategory, which maps Character.getType into a fixed numbering from 0 to 29,
 * and the predicates compare against ranges of that numbering. The variants that take a String and
 * an index validate the index with checkIndex first. Case conversion uses either a culture's text
 * info or Character for the invariant forms.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public final class CharHelper {
    /**
     * Returns the raw difference of the two char values, not only -1, 0 or 1. Null counts as
     * smaller, and any type other than Character throws.
     */
    public static int compareTo(char value, Object other) {
        if (other == null) return 1;
        if (other.getClass() != Character.class)
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentException2("Value is not a System.Char");
        return value - ValueConverter.toChar(other);
    }

    /**
     * Both halves are range-checked and then combined. Subtraction binds tighter than the shift,
     * so 0xD83D and 0xDE00 give 0x10000 + (0x3D << 10) + 0x200 = 0x1F600.
     */
    public static int toCodePoint(char highSurrogate, char lowSurrogate) {
        if (highSurrogate < 0xD800 || 0xDBFF < highSurrogate) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentOutOfRangeException2("highSurrogate");
        }
        if (lowSurrogate < 0xDC00 || 0xDFFF < lowSurrogate) {
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentOutOfRangeException2("lowSurrogate");
        }
        return 0x10000 + (highSurrogate - 0xD800 << 10) + (lowSurrogate - 0xDC00);
    }

    public static boolean equalChars(char a, char b) {
        return a == b;
    }

    public static int getCategory(char c) {
        return mapCategoryIndex(Character.getType(c));
    }

    // Maps Java character types to the ported category numbering
    private static int mapCategoryIndex(final int index) {
        // The numbering does not follow Java's constant order. Punctuation runs connector 18, dash
        // 19, start 20, end 21, initial quote 22, final quote 23 and other 24. isLetter, isDigit,
        // isPunctuation and isSymbol rely on these ranges, so renumbering breaks them. Unassigned
        // and any unmatched type map to 29.
        switch (index) {
            case Character.UPPERCASE_LETTER:
                return 0;
            case Character.LOWERCASE_LETTER:
                return 1;
            case Character.TITLECASE_LETTER:
                return 2;
            case Character.MODIFIER_LETTER:
                return 3;
            case Character.OTHER_LETTER:
                return 4;
            case Character.NON_SPACING_MARK:
                return 5;
            case Character.COMBINING_SPACING_MARK:
                return 6;
            case Character.ENCLOSING_MARK:
                return 7;
            case Character.DECIMAL_DIGIT_NUMBER:
                return 8;
            case Character.LETTER_NUMBER:
                return 9;
            case Character.OTHER_NUMBER:
                return 10;
            case Character.SPACE_SEPARATOR:
                return 11;
            case Character.LINE_SEPARATOR:
                return 12;
            case Character.PARAGRAPH_SEPARATOR:
                return 13;
            case Character.CONTROL:
                return 14;
            case Character.FORMAT:
                return 15;
            case Character.SURROGATE:
                return 16;
            case Character.PRIVATE_USE:
                return 17;
            case Character.DASH_PUNCTUATION:
                return 19;
            case Character.START_PUNCTUATION:
                return 20;
            case Character.END_PUNCTUATION:
                return 21;
            case Character.CONNECTOR_PUNCTUATION:
                return 18;
            case Character.OTHER_PUNCTUATION:
                return 24;
            case Character.MATH_SYMBOL:
                return 25;
            case Character.CURRENCY_SYMBOL:
                return 26;
            case Character.MODIFIER_SYMBOL:
                return 27;
            case Character.OTHER_SYMBOL:
                return 28;
            case Character.INITIAL_QUOTE_PUNCTUATION:
                return 22;
            case Character.FINAL_QUOTE_PUNCTUATION:
                return 23;
            case Character.UNASSIGNED:
            default:
                return 29;
        }
    }

    /**
     * Latin-1 characters take the single-char path. Others use codePointAt, so a high surrogate
     * followed by a low one is classified as the combined code point, while an unpaired surrogate
     * gets category 16.
     */
    public static int getCategory(String s, int pos) {
        checkIndex(s, pos);
        if (isLatin1(s.charAt(pos))) return getCategory(s.charAt(pos));
        return mapCategoryIndex(Character.getType(Character.codePointAt(s, pos)));
    }

    public static boolean isDigit(char c) {
        return getCategory(c) == 8;
    }

    public static boolean isDigitAt(String s, int pos) {
        return getCategory(s, pos) == 8;
    }

    public static boolean isHighSurrogate(char ch) {
        return 0xD800 <= ch && ch <= 0xDBFF;
    }

    public static boolean isHighSurrogateAt(String s, int pos) {
        checkIndex(s, pos);
        return isHighSurrogate(s.charAt(pos));
    }

    private static boolean isLatin1(char ch) {
        return ch <= 0x00FF;
    }

    /**
     * Categories 0 to 4 are the letter kinds: upper, lower, title, modifier and other.
     */
    public static boolean isLetter(char c) {
        return getCategory(c) <= 4;
    }

    public static boolean isSurrogateAt(String s, int pos) {
        checkIndex(s, pos);
        return isSurrogate(s.charAt(pos));
    }

    public static boolean isLetterOrDigit(char c) {
        int category = getCategory(c);
        return category <= 4 || category == 8;
    }

    public static boolean isLowercase(char c) {
        return getCategory(c) == 1;
    }

    public static boolean isLowSurrogate(char ch) {
        return 0xDC00 <= ch && ch <= 0xDFFF;
    }

    /**
     * Accepts the seven punctuation categories, 18 to 24, including both quote kinds.
     */
    public static boolean isPunctuation(char c) {
        int category = getCategory(c);
        return category >= 18 && category <= 24;
    }

    public static boolean isSurrogate(char ch) {
        return 0xD800 <= ch && ch <= 0xDFFF;
    }

    /**
     * Categories 25 to 28: math, currency, modifier and other symbols.
     */
    public static boolean isSymbol(char c) {
        int category = getCategory(c);
        return category >= 25 && category <= 28;
    }

    /**
     * Below 5760 only a fixed set counts: 32, 9 through 13, 133 and 160. From 5760 up, the
     * separator categories 11 to 13 count, except code 8203.
     */
    public static boolean isWhiteSpace(char c) {
        if (c < 5760) {
            return (c == 32) || (9 <= c && c <= 13) || (c == 133) || (c == 160);
        } else {
            int cat = getCategory(c);
            return (cat > 10) && (cat <= 13) && (c != 8203);
        }
    }

    public static boolean isWhiteSpaceAt(String s, int pos) {
        checkIndex(s, pos);
        return isWhiteSpace(s.charAt(pos));
    }

    public static char toLowerCurrentCulture(char c) {
        return toLower(c, com.belvovio.viewer.internal.calendar3.CultureData.getCurrentCulture());
    }

    /**
     * A null culture throws ArgumentNullException3 before the text info is used.
     */
    public static char toLower(char c, com.belvovio.viewer.internal.calendar3.CultureData culture) {
        if (culture == null) throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3("culture");
        return culture.getTextInfo().toLower(c);
    }

    /**
     * Culture-independent; goes through Character.toLowerCase.
     */
    public static char toLowerInvariant(char c) {
        return Character.toLowerCase(c);
    }

    public static String toStringChar(char c) {
        return StringHelper.repeatChar(c, 1);
    }

    /**
     * The provider is ignored; the result is the same one-character string.
     */
    public static String toStringChar(char c, ConversionContext provider) {
        return toStringChar(c);
    }

    public static char toUpperCurrentCulture(char c) {
        return toUpper(c, com.belvovio.viewer.internal.calendar3.CultureData.getCurrentCulture());
    }

    public static char toUpper(char c, com.belvovio.viewer.internal.calendar3.CultureData culture) {
        if (culture == null) throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3("culture");
        return culture.getTextInfo().toUpper(c);
    }

    public static char toUpperInvariant(char c) {
        return Character.toUpperCase(c);
    }

    /**
     * Succeeds only for a string of exactly one char, storing it in r[0]. Null or any other length
     * stores the zero char and returns false.
     */
    public static boolean tryParseChar(String s, char[] r) {
        if (s != null && s.length() == 1)
        {
            r[0] = s.charAt(0);
            return true;
        }
        r[0] = '\0';
        return false;
    }

    /**
     * Throws ArgumentNullException3 for a null string and ArgumentOutOfRangeException2 when i is
     * outside 0 to length - 1.
     */
    private static void checkIndex(String s, int i) {
        if (s == null)
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3("s");
        if (i < 0 || i >= s.length())
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentOutOfRangeException2("The value of index is less than zero, or greater than or equal to the length of s.");
    }
}
