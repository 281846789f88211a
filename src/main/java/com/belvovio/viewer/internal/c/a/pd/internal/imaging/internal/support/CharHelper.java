/*
 * Static helpers for UTF-16 char values: comparison, equality, conversion between code points and
 * surrogate pairs, and classification by Unicode category. Classification maps Java's
 * Character.getType constants through toCategoryIndex onto a separate index from 0 to 29, and the
 * is* predicates test ranges of that index, so their results depend on that table's numbering.
 * Overloads that take a string and an index first run checkIndex, then test the char at that
 * index. Case conversion goes either through a CultureInfo3's text info or, for the invariant
 * forms, through Character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;

public final class CharHelper {
    public static final char minValue = Character.MIN_VALUE;
    public static final char maxValue = Character.MAX_VALUE;

    /**
     * Returns the difference of the two code units, not just -1, 0 or 1; 'a' against 'c' yields
     * -2. The subtraction cannot overflow because both values lie in 0 to 65535.
     */
    public static int compare(char a, char b) {
        return a - b;
    }

    /**
     * Null counts as smaller and gives 1. An object whose class is not exactly Character throws
     * ArgumentException.
     */
    public static int compare(char value, Object valueOb) {
        if (valueOb == null) {
            return 1;
        }

        if (valueOb.getClass() != Character.class) {
            throw new ArgumentException("Value is not a System.Char");
        }

        char result = Base64Codec.toChar(valueOb);
        return value - result;
    }

    /**
     * Encodes one code point as a string of either one char or a two-char surrogate pair. Values
     * outside 0 to 0x10FFFF throw, and so do lone surrogate values D800 to DFFF.
     */
    public static String convertFromUtf32(int utf32) {
        if (!(utf32 >= 0) || !(utf32 <= 0x10FFFF)) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must be from 0 to 0x10FFFF.");
        }
        if (0xD800 <= utf32 && utf32 <= 0xDFFF) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must not be in surrogate pair range.");
        }
        if (utf32 < 0x10000) {
            return StringUtils.repeat((char) utf32, 1);
        }
        // Worked example: 0x1F600 minus 0x10000 is 0xF600. Shifting right by 10 gives 0x3D, so the
        // high unit is 0xD83D. 0xF600 mod 0x400 is 0x200, so the low unit is 0xDE00.
        utf32 -= 0x10000;
        return StringUtils.fromChars(new char[]{(char) ((utf32 >> 10) + 0xD800), (char) (utf32 % 0x400 + 0xDC00)});
    }

    /**
     * Inverse of the pair branch of convertFromUtf32: the high unit supplies the upper 10 bits and
     * the low unit the lower 10 bits, added to 0x10000. For 0xD83D and 0xDE00 this is 0x10000 +
     * (0x3D << 10) + 0x200 = 0x1F600.
     */
    public static int convertToUtf32(char highSurrogate, char lowSurrogate) {
        if (!(highSurrogate >= 0xD800 && 0xDBFF >= highSurrogate)) {
            throw new ArgumentOutOfRangeException("highSurrogate");
        }
        if (!(lowSurrogate >= 0xDC00 && 0xDFFF >= lowSurrogate)) {
            throw new ArgumentOutOfRangeException("lowSurrogate");
        }
        return 0x10000 + ((highSurrogate - 0xD800) << 10) + (lowSurrogate - 0xDC00);
    }

    /**
     * Returns the char itself when it is not a surrogate. When it is a high surrogate followed by
     * a low one, it returns the combined code point. A low surrogate at the index, or a high
     * surrogate that is last or not followed by a low one, throws ArgumentException.
     */
    public static int codePointAt(String s, int charIndex) {
        checkIndex(s, charIndex);
        if (!isSurrogate(s.charAt(charIndex))) {
            return (int) s.charAt(charIndex);
        }
        if (isHighSurrogate(s.charAt(charIndex))) {
            // Testing for the last index first keeps charIndex + 1 inside the string.
            if (charIndex != s.length() - 1 && isLowSurrogate(s.charAt(charIndex + 1))) {
                return convertToUtf32(s.charAt(charIndex), s.charAt(charIndex + 1));
            }
        }

        throw new ArgumentException(StringUtils.format("The string contains invalid surrogate pair character at {0}", new Object[]{Integer.valueOf(charIndex)}));
    }

    public static boolean areEqual(char value, char other) {
        return value == other;
    }

    public static boolean areEqual(char value, Object obj) {
        // Only an object of exactly class Character can match; null or any other type gives false.
        return obj != null && obj.getClass() == Character.class && value == Base64Codec.toChar(obj);
    }

    /**
     * Copies the 16-bit value into both the low and the high half of the int, so 'A' (0x41) hashes
     * to 0x00410041.
     */
    public static int getHashCode(char value) {
        return (int) value | ((int) value << 16);
    }

    /**
     * Character.getNumericValue returns -1 for chars with no numeric value and -2 for values that
     * are not non-negative integers, and these pass through widened to double.
     */
    public static double getNumericValue(char ch) {
        return Character.getNumericValue(ch);
    }

    public static double getNumericValue(String s, int index) {
        checkIndex(s, index);
        return Character.getNumericValue(s.charAt(index));
    }

    public int getSize() {
        return 4;
    }

    public static int getUnicodeCategory(char ch) {
        return toCategoryIndex(Character.getType(ch));
    }

    /**
     * Convert Java category value to .NET UnicodeCategory format.
     *
     * @param javaCategory Category retrieved by Character.getType method
     * @return A index for UnicodeCategory .NET Enum
     */
    private static int toCategoryIndex(int javaCategory) {
        // The indexes do not follow the order of the Java constants. ENCLOSING_MARK gets 7 and
        // COMBINING_SPACING_MARK gets 6, PRIVATE_USE 17 and SURROGATE 16, and the two quote
        // punctuation kinds take 22 and 23 while OTHER_PUNCTUATION takes 24. Any unlisted type,
        // such as UNASSIGNED, falls to 29. The range tests in the predicates below rely on this
        // numbering.
        switch (javaCategory) {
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
            case Character.ENCLOSING_MARK:
                return 7;
            case Character.COMBINING_SPACING_MARK:
                return 6;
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
            case Character.PRIVATE_USE:
                return 17;
            case Character.SURROGATE:
                return 16;
            case Character.CONNECTOR_PUNCTUATION:
                return 18;
            case Character.DASH_PUNCTUATION:
                return 19;
            case Character.START_PUNCTUATION:
                return 20;
            case Character.END_PUNCTUATION:
                return 21;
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
            default:
                return 29;
        }
    }

    /**
     * Latin-1 chars take the single-char path. Other chars go through String.codePointAt, so a
     * high surrogate followed by a low one is classified as the supplementary code point they
     * form, not as a surrogate.
     */
    public static int getUnicodeCategory(String s, int index) {
        checkIndex(s, index);
        if (isLatin1(s.charAt(index))) {
            return getUnicodeCategory(s.charAt(index));
        }

        return toCategoryIndex(Character.getType(s.codePointAt(index)));
    }

    public static boolean isControl(char ch) {
        return getUnicodeCategory(ch) == 14;
    }

    /**
     * Goes through the code-point-aware getUnicodeCategory(String, int), as isDigit(String, int)
     * also does, so a surrogate pair is classified as one code point.
     */
    public static boolean isControl(String s, int index) {
        return getUnicodeCategory(s, index) == 14;
    }

    public static boolean isDigit(char ch) {
        return getUnicodeCategory(ch) == 8;
    }

    public static boolean isDigit(String s, int index) {
        return getUnicodeCategory(s, index) == 8;
    }

    public static boolean isHighSurrogate(char ch) {
        return ch >= 0xD800 && ch <= 0xDBFF;
    }

    public static boolean isHighSurrogate(String s, int index) {
        checkIndex(s, index);
        return isHighSurrogate(s.charAt(index));
    }

    private static boolean isLatin1(char ch) {
        return ch <= '\u00FF';
    }

    public static boolean isLetter(char ch) {
        // Indexes 0 to 4 are the uppercase, lowercase, titlecase, modifier and other letter
        // categories of the table.
        return getUnicodeCategory(ch) <= 4;
    }

    /**
     * Classifies only the single char at index. Unlike isControl and isDigit on strings, it does
     * not combine a surrogate pair, so either half reports category 16 and is not a letter.
     */
    public static boolean isLetter(String s, int index) {
        checkIndex(s, index);
        return isLetter(s.charAt(index));
    }

    public static boolean isLetterOrDigit(char ch) {
        int chCategory = getUnicodeCategory(ch);

        return chCategory <= 4 || chCategory == 8;
    }

    public static boolean isLetterOrDigit(String s, int index) {
        checkIndex(s, index);
        return isLetterOrDigit(s.charAt(index));
    }

    public static boolean isLower(char ch) {
        return getUnicodeCategory(ch) == 1;
    }

    public static boolean isLower(String s, int index) {
        checkIndex(s, index);
        return isLower(s.charAt(index));
    }

    public static boolean isLowSurrogate(char ch) {
        return ch >= 0xDC00 && ch <= 0xDFFF;
    }

    public static boolean isLowSurrogate(String s, int index) {
        checkIndex(s, index);
        return isLowSurrogate(s.charAt(index));
    }

    public static boolean isNumber(char ch) {
        int chCategory = getUnicodeCategory(ch);

        // Indexes 8, 9 and 10 are decimal digit, letter number and other number.
        return chCategory >= 8 && chCategory <= 10;
    }

    public static boolean isNumber(String s, int index) {
        checkIndex(s, index);
        return isNumber(s.charAt(index));
    }

    public static boolean isPunctuation(char ch) {
        int chCategory = getUnicodeCategory(ch);

        // The range 18 to 24 covers connector, dash, start and end punctuation, the two quote
        // kinds at 22 and 23, and other punctuation at 24.
        return chCategory >= 18 && chCategory <= 24;
    }

    public static boolean isPunctuation(String s, int index) {
        checkIndex(s, index);
        return isPunctuation(s.charAt(index));
    }

    public static boolean isSeparator(char ch) {
        int chCategory = getUnicodeCategory(ch);

        // Indexes 11 to 13 are space, line and paragraph separators.
        return chCategory >= 11 && chCategory <= 13;
    }

    public static boolean isSeparator(String s, int index) {
        checkIndex(s, index);
        return isSeparator(s.charAt(index));
    }

    public static boolean isSurrogate(char ch) {
        return ch >= 0xD800 && ch <= 0xDFFF;
    }

    public static boolean isSurrogate(String s, int index) {
        checkIndex(s, index);
        return isSurrogate(s.charAt(index));
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate) {
        if (highSurrogate < 0xD800 || highSurrogate > 0xDBFF) {
            return false;
        }
        return lowSurrogate >= 0xDC00 && lowSurrogate <= 0xDFFF;
    }

    /**
     * The index + 1 < length test makes a high surrogate in the last position give false instead
     * of reading past the end.
     */
    public static boolean isSurrogatePair(String s, int index) {
        checkIndex(s, index);
        return index + 1 < s.length() && isSurrogatePair(s.charAt(index), s.charAt(index + 1));
    }

    public static boolean isSymbol(char ch) {
        int chCategory = getUnicodeCategory(ch);

        // Indexes 25 to 28 are math, currency, modifier and other symbols.
        return chCategory >= 25 && chCategory <= 28;
    }

    public static boolean isSymbol(String s, int index) {
        checkIndex(s, index);
        return isSymbol(s.charAt(index));
    }

    public static boolean isUpper(String s, int index) {
        checkIndex(s, index);
        return isUpper(s.charAt(index));
    }

    public static boolean isUpper(char ch) {
        return getUnicodeCategory(ch) == 0;
    }

    /**
     * Below U+1680 the answer comes from a fixed list: space, the controls 0x09 to 0x0D, 0x85 and
     * 0xA0. The list is needed because those controls map to category 14 and would fail the
     * separator test.
     */
    public static boolean isWhiteSpace(char ch) {
        if (ch < '\u1680')
            return (ch == ' ') || (ch >= 0x0009 && ch <= 0x000D) || (ch == 0x0085) || (ch == 0x00A0);

        int chCategory = getUnicodeCategory(ch);

        // Above that point only the separator categories 11 to 13 qualify, and U+200B is excluded
        // explicitly.
        return chCategory > 10 && chCategory <= 13 && ch != '\u200B';
    }

    public static boolean isWhiteSpace2(String s, int index) {
        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    /**
     * Requires exactly one char. Null throws ArgumentNullException, and an empty string throws the
     * same FormatException as a longer one.
     */
    public static char parseChar(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if (s.length() != 1) {
            throw new FormatException("s contains more than one character.");
        }
        return s.charAt(0);
    }

    public static char toLower(char ch) {
        return toLower(ch, CultureInfo3.getCurrent());
    }

    /**
     * The result comes from the culture's text info, so it can differ by culture. A null culture
     * throws ArgumentNullException.
     */
    public static char toLower(char ch, CultureInfo3 culture) {
        if (null == culture) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toLower(ch);
    }

    /**
     * Character.toLowerCase applies no culture, so the result is the same everywhere.
     */
    public static char toLowerInvariant(char ch) {
        return Character.toLowerCase(ch);
    }

    public static String toText(char value) {
        return StringUtils.repeat((char) value, 1);
    }

    public static String toText(char value, ConversionOptions conversionOptions) {
        return toText(value);
    }

    public static char toUpper(char ch) {
        return toUpper(ch, CultureInfo3.getCurrent());
    }

    public static char toUpper(char ch, CultureInfo3 cultureInfo) {
        if (null == cultureInfo) {
            throw new ArgumentNullException("culture");
        }
        return cultureInfo.getTextInfo().toUpper(ch);
    }

    public static char toUpperInvariant(char ch) {
        return Character.toUpperCase(ch);
    }

    /**
     * Fails for null or any length other than one and writes 0 into result[0]. The caller must
     * pass an array with at least one element in both cases.
     */
    public static boolean tryParse(String s, char[] result) {
        if (s == null || s.length() != 1) {
            result[0] = 0;
            return false;
        }
        result[0] = s.charAt(0);
        return true;
    }

    /**
     * Precondition run before the string-index overloads read a char: a null s throws
     * ArgumentNullException, and an index below 0 or at or beyond the length throws
     * ArgumentOutOfRangeException.
     */
    private static void checkIndex(String s, int index) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (index < 0 || index >= s.length()) {
            throw new ArgumentOutOfRangeException("The value of index is less than zero, or greater than or equal to the length of s.");
        }
    }
}
