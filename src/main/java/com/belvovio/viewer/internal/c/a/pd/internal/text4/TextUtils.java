/*
 * Classifies single characters and short strings for text layout: Unicode range tests for Hebrew,
 * Arabic and CJK code points, digit and number checks, whitespace trimming and a lowercase ASCII
 * letter lookup. Most string methods walk the input one character at a time through Chars.substr
 * or Chars.charCodeAt and compare with ValueConverter.valueEqual. The only shared state is the
 * letters list, filled once in the static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text4;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.core.XmlJoiner;

/**
 * Character classification and string helpers:
 * <p>
 * - Text and character analysis
 * - Text and character delimiter detection
 * - Script direction (RTL, LTR)
 */
public class TextUtils extends BaseProcessor {
    /**
     * Holds only lowercase a to z, so lookups are case sensitive: 'c' is at index 2 and 'C' is not
     * found.
     */
    public static ObjectList<String> letters;

    public TextUtils(EmptyOptions options) {
    }

    public TextUtils() {
        TextUtils.init(this);
    }

    protected static void init(TextUtils d) {
    }

    public static boolean containsSpace(String str) {
        // Only the ASCII space counts; tabs and line breaks do not.
        for (int pos = 0; pos < str.length(); pos++) {
            if (ValueConverter.valueEqual(Chars.substr(str, pos, 1), " ")) {
                return true;
            }
        }
        return false;
    }

    public static int indexOfSpace(String str) {
        for (int pos = 0; pos < str.length(); pos++) {
            if (ValueConverter.valueEqual(Chars.substr(str, pos, 1), " ")) {
                return pos;
            }
        }
        return -1;
    }

    public static boolean isRtl(int c) {
        // Right-to-left here means only the Hebrew and Arabic ranges tested below; a code outside
        // them returns false.
        return isArabic(c) || isHebrew(c);
    }

    public static boolean isArabic(int c) {
        return (c >= 1536 && c <= 1791) || // Arabic
                (c >= 1872 && c <= 1919) || // Arabic supplement
                (c >= 64336 && c <= 65023) || // Arabic presentation forms A
                c >= 65136 && c <= 65279; // Arabic presentation forms B
    }

    public static boolean isHebrew(int c) {
        return (c >= 1424 && c <= 1535); // Hebrew
    }

    public static boolean isCjk(int c) {
        // Ranges above 65535 can only match when the caller passes a full code point, since a
        // single UTF-16 unit never exceeds that value.
        return (c >= 19968 && c <= 40959) || // CJK Unified Ideographs
                (c >= 12288 && c <= 12351) || // CJK Symbols & Punctuation
                (c >= 13312 && c <= 19903) || // Extension A
                (c >= 131072 && c <= 173791) || // Extension B
                (c >= 173824 && c <= 177983) || // Extension C
                (c >= 177984 && c <= 178207) || // Extension D
                (c >= 178208 && c <= 183983) || // Extension E
                (c >= 63744 && c <= 64255) || // Compatibility Ideographs
                (c >= 194560 && c <= 195103); // Compatibility Ideographs Supplement
    }

    public static boolean isPeriod(String c) {
        return ValueConverter.valueEqual(c, ".") || ValueConverter.valueEqual(c, "\u3002"); // ideographic full stop
    }

    public static boolean isComma(String c) {
        return ValueConverter.valueEqual(c, ",") || ValueConverter.valueEqual(c, "\uff0c"); // fullwidth comma
    }

    public static boolean containsChars(String s, String chars) {
        for (int pos = 0; pos < s.length(); pos++) {
            // Each position is compared with the whole of chars, so only a one-character chars can
            // match, and 'ab' is never found.
            if (ValueConverter.valueEqual(Chars.substr(s, pos, 1), chars)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detect repeated characters in text. Examples,
     * <p>
     * -----
     * .....
     *
     * @param text text to check
     * @return true if the text is at least five repeats of '-' or '.'
     */
    public static boolean isRepeated(String text) {
        int len = text.length();
        String prevChar = "";
        String thisChar = "";
        // Strings shorter than five characters are rejected at once, so '----' is false and
        // '-----' is true.
        if (len >= 5) {
            for (int pos = 0; pos < len; pos++) {
                thisChar = Chars.substr(text, pos, 1);
                if (pos == 0) {
                    // The first character fixes the run: it must be '-' or '.', and every later
                    // character must equal the one before, so '--.--' fails at position 2.
                    if (!(ValueConverter.valueEqual(thisChar, "-")) && !(ValueConverter.valueEqual(thisChar, "."))) {
                        return false;
                    }
                } else {
                    if (!(ValueConverter.valueEqual(prevChar, thisChar))) {
                        return false;
                    }
                }
                prevChar = thisChar;
            }

            return true;
        } else {
            return false;
        }

    }

    public static boolean isNumber(String text) {
        String c;
        int len = text.length();
        for (int pos = 0; pos < len; pos++) {
            c = Chars.substr(text, pos, 1);
            // A leading '-' is skipped only when more characters follow, so '-12' is a number but
            // '-' alone and '1.5' are not.
            if ((!(pos == 0 && ValueConverter.valueEqual(c, "-") && len > 1)) &&
                    (!isDigit(ValueConverter.toInt(Chars.charCodeAt(text, pos))) ||
                            ValueConverter.valueEqual(c, " ") || ValueConverter.valueEqual(c, ",") ||
                            ValueConverter.valueEqual(c, "."))) {
                return false;
            }
        }
        // An empty string has no characters to reject, so this length check is what makes it
        // false.
        return text.length() != 0;
    }

    public static boolean isPlainNumber(String text) {
        String firstChar = Chars.substr(text, 0, 1);
        if (TextUtils.isNumber(text)) {
            // Rejects leading zeros, except the single string '0', and anything of 12 or more
            // characters: '007' fails, while '0' and '-5' pass.
            if ((!(ValueConverter.valueEqual(firstChar, "0")) || (ValueConverter.valueEqual(firstChar, "0") && text.length() == 1)) && text.length() < 12) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDigit(int c) {
        // XOR with 48 maps the codes 48 to 57 onto 0 to 9; any other non-negative code gives 10 or
        // more.
        return (c ^ 0x30 /*'0'*/) < 10;
    }

    public static boolean containsHebrew(String text) {
        Object cc;
        int ci = 0;
        int cl = text.length();
        while (ci < cl) {
            cc = Chars.charCodeAt(text, ci++);
            if (isHebrew(ValueConverter.toInt(cc))) {
                return true;
            }

        }
        return false;
    }

    public static boolean containsDigit(String text) {
        Object cc;
        int ci = 0;
        int cl = text.length();
        while (ci < cl) {
            cc = Chars.charCodeAt(text, ci++);
            if (isDigit(ValueConverter.toInt(cc))) {
                return true;
            }

        }
        return false;
    }

    public static String reverse(String text) {
        String rv = "";
        for (int p = 0; p < text.length(); p++) {
            rv = Chars.substr(text, p, 1) + rv;
        }
        return rv;
    }

    public static boolean hasContent(String text) {
        return (!ValueConverter.equal(XmlJoiner.parse(text), null));
    }

    public static boolean isLatinLetter(String s) {
        return letters.indexOf(s, null) > -1;
    }

    public static int letterIndex(String c) {
        return letters.indexOf(c, null);
    }

    public static boolean isWhitespaceAt(String s, int index) {
        Object ch = Chars.charCodeAt(s, index);
        // Whitespace means codes 9 to 13 (tab, line feed, vertical tab, form feed, carriage
        // return) or 32 (space).
        return ValueConverter.toInt(ch) > 8 && ValueConverter.toInt(ch) < 14 || ValueConverter.equal(ch, 32);
    }

    /**
     * Hand-rolled trim
     */
    public static String trimLeft(String value) {
        int len = value.length();
        int i = 0;
        while (i < len && isWhitespaceAt(value, i)) {
            i++;
        }
        // Returns the original string when nothing was skipped; '  ab' skips two characters and
        // yields 'ab'.
        return i > 0 ? Chars.substr(value, i, len - i) :
                value;
    }

    public static String trimRight(String value) {
        int len = value.length();
        int i = 0;
        // Counts trailing whitespace from the end, so 'ab \n' gives i = 2 and keeps the first two
        // characters.
        while (i < len && isWhitespaceAt(value, len - i - 1)) {
            i++;
        }
        return i > 0 ? Chars.substr(value, 0, len - i) :
                value;
    }

    public static String trim3(String s) {
        // Unlike trimLeft and trimRight, Java's trim removes every character with code 32 or less,
        // including control codes such as 0 that isWhitespaceAt does not treat as whitespace.
        return s.trim();
    }

    static {
        letters = new ObjectList<String>(new String[]{
                "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
                "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
        });
    }
}
