/*
 * Static utilities over UTF-16 char values: ordering, equality, hashing, surrogate-pair
 * conversion, Unicode category tests, case mapping and one-character parsing. Classification runs
 * through getUnicodeCategory, which turns Character.getType results into a separate numbering via
 * mapCategory. The is* predicates then test ranges of that numbering, such as 0 to 4 for letters.
 * The String-and-index overloads first validate their arguments with checkIndex. Most then
 * classify only the char at that index, while getUnicodeCategory(String, int) can read a whole
 * surrogate pair.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.array;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;

public final class CharHelper {
    public static final char MAX_VALUE = '\uFFFF';
    public static final char MIN_VALUE = (char) 0;

    /**
     * Subtraction cannot overflow because both chars lie in 0..65535, so the result stays within
     * -65535..65535; only its sign is meaningful.
     */
    public static int compare(char a, char b) {
        return a - b;
    }

    /**
     * A null b orders before every char and gives 1; a non-null b must be exactly a Character,
     * otherwise ArgumentException is thrown.
     */
    public static int compare(char a, Object b) {
        if (b == null) {
            return 1;
        }

        if (b.getClass() != Character.class) {
            throw new ArgumentException("Value is not a System.Char");
        }

        return a - AbstractTextWalker.unboxChar(b);
    }

    public static String fromUtf32(int utf32) {
        // Rejects values outside the Unicode code point range and, next, the surrogate block
        // itself, since neither can be encoded as a character.
        if (utf32 < 0 || utf32 > 0x10FFFF) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must be from 0 to 0x10FFFF.");
        }

        if (0xD800 <= utf32 && utf32 <= 0xDFFF) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must not be in surrogate pair range.");
        }

        if (utf32 < 0x10000) {
            return AnnotationItem.MimeTypes((char) utf32, 1);
        }

        // Above 0xFFFF the value is split into two surrogates: 0x1F600 minus 0x10000 is 0xF600,
        // whose top ten bits 0x3D give 0xD83D and whose low ten bits 0x200 give 0xDE00.
        utf32 -= 0x10000;
        return AnnotationItem.MimeTypes(new char[]{(char) ((utf32 >> 10) + 0xD800), (char) (utf32 % 0x0400 + 0xDC00)});
    }

    /**
     * Inverse of the split in fromUtf32: 0xD83D and 0xDE00 give 0x10000 + (0x3D << 10) + 0x200 =
     * 0x1F600. Each argument must lie in its own surrogate block, or the exception names it.
     */
    public static int combineSurrogates(char highSurrogate, char lowSurrogate) {
        if (!(0xD800 <= highSurrogate && 0xDBFF >= highSurrogate)) {
            throw new ArgumentOutOfRangeException("highSurrogate");
        }
        if (!(0xDC00 <= lowSurrogate && 0xDFFF >= lowSurrogate)) {
            throw new ArgumentOutOfRangeException("lowSurrogate");
        }

        return 0x10000 + ((highSurrogate - 0xD800) << 10) + (lowSurrogate - 0xDC00);
    }

    /**
     * A non-surrogate char is returned unchanged, and a high surrogate followed by a low one is
     * combined. A lone low surrogate, or a high surrogate at the end of s or not followed by a low
     * one, throws ArgumentException.
     */
    public static int codePointAt(String s, int index) {
        checkIndex(s, index);
        if (!isSurrogate(s.charAt(index))) {
            return s.charAt(index);
        }

        if (isHighSurrogate(s.charAt(index)) && index != (s.length() - 1) && isLowSurrogate(s.charAt(index + 1))) {
            return combineSurrogates(s.charAt(index), s.charAt(index + 1));
        } else {
            throw new ArgumentException(AnnotationItem.MimeTypes("The string contains invalid surrogate pair character at {0}",
                    new Object[]{index}));
        }
    }

    public static boolean areEqual(char a, char b) {
        return a == b;
    }

    public static boolean areEqual(char a, Object b) {
        return b != null && b.getClass() == Character.class && a == AbstractTextWalker.unboxChar(b);
    }

    /**
     * Copies the 16-bit value into both halves of the int, so 'A' (0x41) hashes to 0x00410041.
     */
    public static int getHashCode(char c) {
        return c | (c << 16);
    }

    /**
     * Character.getNumericValue returns -1 when the char has no numeric value and -2 when that
     * value is not a non-negative integer; the int is only widened to double here.
     */
    public static double getNumericValue(char c) {
        return Character.getNumericValue(c);
    }

    public static double getNumericValue(String s, int index) {
        checkIndex(s, index);
        return Character.getNumericValue(s.charAt(index));
    }

    public int getSize() {
        return 4;
    }

    public static int getUnicodeCategory(char c) {
        return mapCategory(Character.getType(c));
    }

    private static int mapCategory(int type) {
        // maps a Character.getType value to the matching UnicodeCategory ordinal
        switch (type) {
            // The two numberings group some types differently, so the cases are not a fixed
            // offset; for example, Java's 7 stays 7 but 8 becomes 6, and punctuation types 20 to
            // 23 and 29 to 30 are reordered.
            case 1:
                return 0; // UPPERCASE_LETTER
            case 2:
                return 1; // LOWERCASE_LETTER
            case 3:
                return 2; // TITLECASE_LETTER
            case 4:
                return 3; // MODIFIER_LETTER
            case 5:
                return 4; // OTHER_LETTER
            case 6:
                return 5; // NON_SPACING_MARK
            case 7:
                return 7; // ENCLOSING_MARK
            case 8:
                return 6; // COMBINING_SPACING_MARK
            case 9:
                return 8; // DECIMAL_DIGIT_NUMBER
            case 10:
                return 9; // LETTER_NUMBER
            case 11:
                return 10; // OTHER_NUMBER
            case 12:
                return 11; // SPACE_SEPARATOR
            case 13:
                return 12; // LINE_SEPARATOR
            case 14:
                return 13; // PARAGRAPH_SEPARATOR
            case 15:
                return 14; // CONTROL
            case 16:
                return 15; // FORMAT
            case 18:
                return 17; // PRIVATE_USE
            case 19:
                return 16; // SURROGATE
            case 20:
                return 19; // DASH_PUNCTUATION
            case 21:
                return 20; // START_PUNCTUATION
            case 22:
                return 21; // END_PUNCTUATION
            case 23:
                return 18; // CONNECTOR_PUNCTUATION
            case 24:
                return 24; // OTHER_PUNCTUATION
            case 25:
                return 25; // MATH_SYMBOL
            case 26:
                return 26; // CURRENCY_SYMBOL
            case 27:
                return 27; // MODIFIER_SYMBOL
            case 28:
                return 28; // OTHER_SYMBOL
            case 29:
                return 22; // INITIAL_QUOTE_PUNCTUATION
            case 30:
                return 23; // FINAL_QUOTE_PUNCTUATION
            // Any getType value without a case, including 0 (UNASSIGNED), falls through to 29.
            default:
                return 29;
        }
    }

    /**
     * Latin-1 chars are never surrogates, so they use the single-char path. For others,
     * Character.codePointAt joins a valid pair, so index at 0xD83D followed by 0xDE00 reports
     * OTHER_SYMBOL (28) rather than SURROGATE (16).
     */
    public static int getUnicodeCategory(String s, int index) {
        checkIndex(s, index);

        if (isLatin1(s.charAt(index))) {
            return getUnicodeCategory(s.charAt(index));
        }

        return mapCategory(Character.getType(Character.codePointAt(s, index)));
    }

    public static boolean isControl(char c) {
        return getUnicodeCategory(c) == 14;
    }

    /**
     * There is no explicit checkIndex here; getUnicodeCategory(String, int) performs it.
     */
    public static boolean isControl(String s, int index) {
        return getUnicodeCategory(s, index) == 14;
    }

    public static boolean isDigit(char c) {
        return getUnicodeCategory(c) == 8;
    }

    public static boolean isDigit(String s, int index) {
        return getUnicodeCategory(s, index) == 8;
    }

    public static boolean isHighSurrogate(char c) {
        return c >= 0xD800 && c <= 0xDBFF;
    }

    public static boolean isHighSurrogate(String s, int index) {
        checkIndex(s, index);
        return isHighSurrogate(s.charAt(index));
    }

    private static boolean isLatin1(char ch) {
        return ch <= 0x00FF;
    }

    public static boolean isLetter(char c) {
        return getUnicodeCategory(c) <= 4; // up to 4 represents letters
    }

    /**
     * Classifies only the single char, so a surrogate half gives false even when the pair encodes
     * a letter.
     */
    public static boolean isLetter(String s, int index) {
        checkIndex(s, index);
        return isLetter(s.charAt(index));
    }

    public static boolean isLetterOrDigit(char c) {
        int cat = getUnicodeCategory(c);
        return (cat <= 4 || cat == 8); // up to 4 represents letters
    }

    public static boolean isLetterOrDigit(String s, int index) {
        checkIndex(s, index);
        return isLetterOrDigit(s.charAt(index));
    }

    public static boolean isLower(char c) {
        return getUnicodeCategory(c) == 1; // LowercaseLetter
    }

    public static boolean isLower(String s, int index) {
        checkIndex(s, index);
        return isLower(s.charAt(index));
    }

    public static boolean isLowSurrogate(char c) {
        return c >= 0xDC00 && c <= 0xDFFF;
    }

    public static boolean isLowSurrogate(String s, int index) {
        checkIndex(s, index);
        return isLowSurrogate(s.charAt(index));
    }

    /**
     * Mapped values 8 to 10 are decimal digits, letter numbers and other numbers.
     */
    public static boolean isNumber(char c) {
        int s = getUnicodeCategory(c);
        return s >= 8 && s <= 10;
    }

    public static boolean isNumber(String s, int index) {
        checkIndex(s, index);
        return isNumber(s.charAt(index));
    }

    /**
     * After mapCategory's reordering, 18 to 24 spans connector, dash, open, close, initial-quote,
     * final-quote and other punctuation.
     */
    public static boolean isPunctuation(char c) {
        int s = getUnicodeCategory(c);
        return s >= 18 && s <= 24;
    }

    public static boolean isPunctuation(String s, int index) {
        checkIndex(s, index);
        return isPunctuation(s.charAt(index));
    }

    /**
     * Mapped values 11 to 13 are space, line and paragraph separators.
     */
    public static boolean isSeparator(char c) {
        int s = getUnicodeCategory(c);
        return s >= 11 && s <= 13;
    }

    public static boolean isSeparator(String s, int index) {
        checkIndex(s, index);
        return isSeparator(s.charAt(index));
    }

    public static boolean isSurrogate(char c) {
        return c >= 0xD800 && c <= 0xDFFF;
    }

    public static boolean isSurrogate(String s, int index) {
        checkIndex(s, index);
        return isSurrogate(s.charAt(index));
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate) {
        if (highSurrogate >= 0xD800 && highSurrogate <= 0xDBFF) {
            return lowSurrogate >= 0xDC00 && lowSurrogate <= 0xDFFF;
        }
        return false;
    }

    /**
     * Gives false instead of throwing when index is the last position, because there is no
     * following char to pair with.
     */
    public static boolean isSurrogatePair(String s, int index) {
        checkIndex(s, index);
        return index + 1 < s.length() && isSurrogatePair(s.charAt(index), s.charAt(index + 1));
    }

    /**
     * Mapped values 25 to 28 are math, currency, modifier and other symbols.
     */
    public static boolean isSymbol(char c) {
        int s = getUnicodeCategory(c);
        return s >= 25 && s <= 28;
    }

    public static boolean isSymbol(String s, int index) {
        checkIndex(s, index);
        return isSymbol(s.charAt(index));
    }

    public static boolean isUpper(char c) {
        return getUnicodeCategory(c) == 0; // UppercaseLetter
    }

    public static boolean isUpper(String s, int index) {
        checkIndex(s, index);

        return isUpper(s.charAt(index));
    }

    /**
     * Below U+1680, only the space, 0x09 through 0x0D, U+0085 and U+00A0 count. At or above it, a
     * char counts if it maps to the separator values 11 to 13 and is not U+200B.
     */
    public static boolean isWhiteSpace(char c) {
        if (c < (char) 0x1680) {
            return (((c == (char) 0x0020) || (c >= (char) 0x0009 && c <= (char) 0x000D)) ||
                    (c == (char) 0x0085) || (c == (char) 0x00A0));
        }

        final int category = getUnicodeCategory(c);
        return category > 10 && category <= 13 && c != '\u200B';
    }

    public static boolean isWhiteSpace(String s, int index) {
        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    /**
     * Null throws ArgumentNullException, and any length other than one, including the empty
     * string, throws FormatException.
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

    public static char toLower(char c) {
        return toLower(c, CultureInfo2.getCurrentCulture());
    }

    /**
     * Case mapping goes through the culture's text info, so results can vary by culture; the
     * invariant variants use Character.toLowerCase and toUpperCase instead.
     */
    public static char toLower(char c, CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return culture.getTextInfo().toLower(c);
    }

    public static char toLowerInvariant(char c) {
        return Character.toLowerCase(c);
    }

    public static String toText(final char a) {
        return AnnotationItem.MimeTypes(a, 1);
    }

    /**
     * The provider is ignored, so the result matches toText(char).
     */
    public static String toText(final char a, final GradientSpec provider) {
        return toText(a);
    }

    public static char toUpper(char c) {
        return toUpper(c, CultureInfo2.getCurrentCulture());
    }

    public static char toUpper(char c, CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return culture.getTextInfo().toUpper(c);
    }

    public static char toUpperInvariant(char c) {
        return Character.toUpperCase(c);
    }

    /**
     * Accepts exactly what parseChar accepts, but on failure it writes MIN_VALUE into result[0]
     * and returns false; result needs at least one slot.
     */
    public static boolean tryParse(String s, char[] result) {
        if (s == null || s.length() != 1) {
            result[0] = MIN_VALUE;
            return false;
        }

        result[0] = s.charAt(0);
        return true;
    }

    /**
     * Shared precondition for the String-and-index overloads that call it: s must be non-null and
     * index must lie in 0..length-1.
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
