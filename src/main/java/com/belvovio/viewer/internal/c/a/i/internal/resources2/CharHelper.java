/*
 * Provides static char and string-position helpers: Unicode classification, UTF-16 surrogate
 * encoding and decoding, culture-aware case mapping through InvokeContext, and simple parsing.
 * Classification takes java.lang.Character types and remaps them through mapCategory into this
 * class's own category numbers, and most predicates are range tests on those numbers. Each ...At
 * variant validates the string and index through checkIndex before reading the char.
 * getUnicodeCategoryAt classifies by whole code point rather than by single char.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

public final class CharHelper
{
    public static final char MaxChar = Character.MAX_VALUE;
    public static final char MinChar = Character.MIN_VALUE;

    /**
     * Plain char subtraction widened to int, so the result lies in -65535..65535 and cannot
     * overflow.
     */
    public static int difference(char c, char target)
    {
        return c - target;
    }

    /**
     * A null target sorts below every char (result 1); any other type, even a boxed number, throws
     * ArgumentException instead of being converted.
     */
    public static int compareToObject(char c, Object target)
    {
        if (target == null)
            return 1;
        if (target.getClass() != Character.class)
            throw new ArgumentException("Value is not a System.Char");
        return c - TypeHelper.unboxChar(target);
    }

    /**
     * Accepts 0..1114111 outside the surrogate block 55296..57343. Below 65536 the result is a
     * single char; above that the value splits into a pair. For 128512, offset is 62976, the high
     * char is 55296 + 61 and the low char is 56320 + 512.
     */
    public static String convertFromUtf32(int utf32)
    {
        if (utf32 < 0 || utf32 > 1114111)
            throw new ArgumentOutOfRangeException("utf32", "The argument must be from 0 to 0x10FFFF.");
        if (55296 <= utf32 && utf32 <= 57343)
            throw new ArgumentOutOfRangeException("utf32", "The argument must not be in surrogate pair range.");
        if (utf32 < 65536)
            return StringHelper.repeatChar((char)utf32, 1);
        int offset = utf32 - 65536;
        return StringHelper.fromChars(new char[]
        {
  (char) ((offset >> 10) + 55296),
  (char) (offset % 1024 + 56320)
        });
    }

    /**
     * Reverses the split in convertFromUtf32; subtraction binds tighter than <<, so the high
     * offset is what gets shifted. With high 55357 and low 56832: 65536 + (61 << 10) + 512 =
     * 128512.
     */
    public static int toCodePoint(char highSurrogate, char lowSurrogate)
    {
        if (highSurrogate >= '\uD800' && '\uDBFF' >= highSurrogate)
        {
            if (lowSurrogate >= '\uDC00' && '\uDFFF' >= lowSurrogate)
                return 65536 + (highSurrogate - 55296 << 10) + lowSurrogate - 56320;
            throw new ArgumentOutOfRangeException("lowSurrogate");
        }
        throw new ArgumentOutOfRangeException("highSurrogate");
    }

    /**
     * A non-surrogate char is returned as is, and a high surrogate followed by a low one is
     * combined. A low surrogate, or a high one that is last or followed by anything else, throws
     * ArgumentException.
     */
    public static int codePointAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        if (!CharHelper.isSurrogate(s.charAt(index)))
            return (int) s.charAt(index);
        if (CharHelper.isHighSurrogate(s.charAt(index)) && index != s.length() - 1 && CharHelper.isLowSurrogate(s.charAt(index + 1)))
            return CharHelper.toCodePoint(s.charAt(index), s.charAt(index + 1));
        throw new ArgumentException(StringHelper.format("The string contains invalid surrogate pair character at {0}", new Object[]
        {
  Integer.valueOf(index)
        }));
    }

    public static boolean equal(char a, char b)
    {
        return ((int)a) == ((int)b);
    }

    /**
     * obj must be non-null because getClass is called on it; only a boxed Character can compare
     * equal.
     */
    public static boolean equalsObject(char target, Object obj)
    {
        return obj.getClass() == Character.class && target == TypeHelper.unboxChar(obj);
    }

    /**
     * Copies the char into both 16-bit halves: 'A' (65) gives 65 | 65 << 16 = 4259905.
     */
    public static int packChar(char c)
    {
        return ((int)c) | (int)c << 16;
    }

    /**
     * Character.getNumericValue returns -1 when the char has no numeric value and -2 when the
     * value is not a non-negative integer; both come back as doubles.
     */
    public static double getNumericValue(char c)
    {
        return (double) Character.getNumericValue(c);
    }

    public static double getNumericValueAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return (double) Character.getNumericValue(s.charAt( index));
    }

    public int getSize()
    {
        return 4;
    }

    public static int getUnicodeCategory(char c)
    {
        return CharHelper.mapCategory((int)Character.getType(c));
    }

    // Maps a java.lang.Character type to the category numbering used by this class.
    private static int mapCategory(int category)
    {
        // Most Java types shift down by one (UPPERCASE_LETTER 1 becomes 0, CONTROL 15 becomes 14),
        // and 24..28 keep their numbers. ENCLOSING_MARK 7 and COMBINING_SPACING_MARK 8 swap order,
        // as do PRIVATE_USE 18 and SURROGATE 19. CONNECTOR_PUNCTUATION 23 becomes 18, and the
        // quote types 29 and 30 become 22 and 23. UNASSIGNED 0 and the unused 17 fall to 29.
        switch (category)
        {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 7;
            case 8:
                return 6;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 18:
                return 17;
            case 19:
                return 16;
            case 20:
                return 19;
            case 21:
                return 20;
            case 22:
                return 21;
            case 23:
                return 18;
            case 24:
                return 24;
            case 25:
                return 25;
            case 26:
                return 26;
            case 27:
                return 27;
            case 28:
                return 28;
            case 29:
                return 22;
            case 30:
                return 23;
            default:
                return 29;
        }
    }

    /**
     * Latin-1 chars take the single-char path. Otherwise Character.codePointAt merges a valid
     * surrogate pair starting at index, so the pair is classified as one supplementary character,
     * while a lone surrogate gets Java's SURROGATE type, which maps to 16.
     */
    public static int getUnicodeCategoryAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        if (CharHelper.isLatin1(s.charAt( index)))
            return CharHelper.getUnicodeCategory(s.charAt( index));
        return CharHelper.mapCategory((int)Character.getType(Character.codePointAt(s, index)));
    }

    /**
     * 14 is the number mapCategory gives Java's CONTROL type.
     */
    public static boolean isControl(char c)
    {
        return CharHelper.getUnicodeCategory(c) == 14;
    }

    public static boolean isControlAt(String s, int index)
    {
        return CharHelper.getUnicodeCategoryAt(s, index) == 14;
    }

    public static boolean isEnclosingMark(char c)
    {
        return CharHelper.getUnicodeCategory(c) == 8;
    }

    public static boolean isEnclosingMarkAt(String s, int index)
    {
        return CharHelper.getUnicodeCategoryAt(s, index) == 8;
    }

    /**
     * True only for 55296..56319, the high half of the surrogate block.
     */
    public static boolean isHighSurrogate(char c)
    {
        if (c >= '\uD800')
            return (int)c <= 56319;
        return false;
    }

    public static boolean isHighSurrogateAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isHighSurrogate(s.charAt( index));
    }

    private static boolean isLatin1(char c)
    {
        return c <= '\u00FF';
    }

    /**
     * Categories 0..4 are the five Java letter types after mapping.
     */
    public static boolean isLetter(char c)
    {
        return CharHelper.getUnicodeCategory(c) <= 4;
    }

    public static boolean isLetterAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isLetter(s.charAt( index));
    }

    public static boolean isLetterOrMark(char c)
    {
        int unicodeCategory = (int)CharHelper.getUnicodeCategory(c);
        if (unicodeCategory <= 4)
            return true;
        return unicodeCategory == 8;
    }

    public static boolean isLetterOrMarkAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isLetterOrMark(s.charAt( index));
    }

    public static boolean isUpper(char c)
    {
        return CharHelper.getUnicodeCategory(c) == 1;
    }

    public static boolean isUpperAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isUpper(s.charAt( index));
    }

    public static boolean isLowSurrogate(char c)
    {
        if (c >= '\uDC00')
            return (int)c <= 57343;
        return false;
    }

    public static boolean isLowSurrogateAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isLowSurrogate(s.charAt( index));
    }

    /**
     * Categories 8..10 come from Java's DECIMAL_DIGIT_NUMBER, LETTER_NUMBER and OTHER_NUMBER.
     */
    public static boolean isNumber(char c)
    {
        int unicodeCategory = (int)CharHelper.getUnicodeCategory(c);
        if (unicodeCategory >= 8 && unicodeCategory <= 10)
            return unicodeCategory > 0;
        return false;
    }

    public static boolean isNumberAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isNumber(s.charAt( index));
    }

    /**
     * 18..24 gather the seven Java punctuation types, including the two quote types that
     * mapCategory moved to 22 and 23.
     */
    public static boolean isPunctuation(char c)
    {
        int unicodeCategory = (int)CharHelper.getUnicodeCategory(c);
        if (unicodeCategory < 18)
            return false;
        return unicodeCategory <= 24;
    }

    public static boolean isPunctuationAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isPunctuation(s.charAt( index));
    }

    public static boolean isSymbol(char c)
    {
        int unicodeCategory = (int)CharHelper.getUnicodeCategory(c);
        if (unicodeCategory < 11)
            return false;
        return unicodeCategory <= 13;
    }

    public static boolean isSymbolAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isSymbol(s.charAt( index));
    }

    /**
     * Covers both halves of the surrogate block, 55296..57343.
     */
    public static boolean isSurrogate(char c)
    {
        if (c >= '\uD800')
            return (int)c <= 57343;
        return false;
    }

    public static boolean isSurrogateAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isSurrogate(s.charAt( index));
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate)
    {
        if (highSurrogate < '\uD800')
            return false;
        if ((int)highSurrogate <= 56319 && lowSurrogate >= '\uDC00')
            return (int)lowSurrogate <= 57343;
        return false;
    }

    /**
     * Returns false instead of throwing when index is the last position, since no following char
     * exists.
     */
    public static boolean isSurrogatePairAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        if (index + 1 < s.length())
            return CharHelper.isSurrogatePair(s.charAt( index), s.charAt( index + 1));
        return false;
    }

    public static boolean isSeparator(char c)
    {
        int unicodeCategory = (int)CharHelper.getUnicodeCategory(c);
        if (unicodeCategory < 25)
            return false;
        return unicodeCategory <= 28;
    }

    public static boolean isSeparatorAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isSeparator(s.charAt( index));
    }

    public static boolean isNone(char c)
    {
        return CharHelper.getUnicodeCategory(c) == 0;
    }

    public static boolean isNoneAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isNone(s.charAt( index));
    }

    /**
     * Below 5760 a fixed list decides: space, chars 9 to 13, U+0085 and U+00A0. From 5760 up,
     * categories 11..13 count, which are Java's space, line and paragraph separators after
     * mapping, except U+200B.
     */
    public static boolean isWhiteSpace(char c)
    {
        if ((int)c < 5760)
        {
            if ((int)c != 32 && ((int)c < 9 || (int)c > 13))
            {
                switch (c)
                {
                    case '\u0085':
                        return true;
                    case '\u00A0':
                        return true;
                    default:
                        return false;
                }
            }
            else
                return true;
        }
        else
        {
            int unicodeCategory = (int)CharHelper.getUnicodeCategory(c);
            return unicodeCategory > 10 && unicodeCategory <= 13 && c != '\u200B';
        }
    }

    public static boolean isWhiteSpaceAt(String s, int index)
    {
        CharHelper.checkIndex(s, index);
        return CharHelper.isWhiteSpace(s.charAt( index));
    }

    /**
     * Null throws ArgumentNullException; any length other than one, including empty, throws
     * FormatException.
     */
    public static char parseChar(String s)
    {
        if (s == null)
            throw new ArgumentNullException("s");
        if (s.length() != 1)
            throw new FormatException("s contains more than one character.");
        return s.charAt( 0);
    }

    /**
     * Reads the current culture on every call, so results follow later culture changes;
     * toLowerInvariant uses Character.toLowerCase and ignores culture.
     */
    public static char toLowerCurrent(char c)
    {
        return CharHelper.toLowerInCulture(c, InvokeContext.getCurrentCulture());
    }

    public static char toLowerInCulture(char c, InvokeContext culture)
    {
        if (culture == null)
            throw new ArgumentNullException("culture");
        return culture.getTextInfo().toLower(c);
    }

    public static char toLowerInvariant(char c)
    {
        return Character.toLowerCase(c);
    }

    public static String charToString(char c)
    {
        return StringHelper.repeatChar(c, 1);
    }

    /**
     * The provider has no effect on the result.
     */
    public static String toStringFormatted(char c, FormatProvider provider)
    {
        return charToString(c);
    }

    public static char toUpperCurrent(char c)
    {
        return CharHelper.toUpperInCulture(c, InvokeContext.getCurrentCulture());
    }

    public static char toUpperInCulture(char c, InvokeContext culture)
    {
        if (culture == null)
            throw new ArgumentNullException("culture");
        return culture.getTextInfo().toUpper(c);
    }

    public static char toUpperInvariant(char c)
    {
        return Character.toUpperCase(c);
    }

    /**
     * result acts as a one-element out slot and must be non-null with length at least 1; on
     * failure it gets '\0', so the caller never sees a stale char.
     */
    public static boolean tryParseChar(String s, char[] result)
    {
        if (s == null || s.length() != 1)
        {
            result[0] = '\0';
            return false;
        }
        else
        {
            result[0] = s.charAt( 0);
            return true;
        }
    }

    /**
     * Guard for the ...At methods: a null string throws ArgumentNullException, and an index
     * outside 0..length-1 throws ArgumentOutOfRangeException.
     */
    private static void checkIndex(String value, int index)
    {
        if (value == null)
            throw new ArgumentNullException("s");
        if (index < 0 || index >= value.length())
            throw new ArgumentOutOfRangeException("The value of index is less than zero, or greater than or equal to the length of s.");
    }
}
