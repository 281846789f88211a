/*
 * Static predicates over int code points decide which characters count as digits, letters, name
 * characters, reserved characters, whitespace and nonprintables. They also give tokenizer-style
 * lookahead checks that take two or three code points for escapes, identifier starts and number
 * starts. Each predicate is built from the small range and equality helpers, and no state is
 * shared. Because the inputs are ints, the end-of-input marker -1 can be passed in, and every
 * predicate returns false for it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.syntax;

/**
 * Classification helpers for Unicode code points.
 */
public class CharClassifier {

    /**
     * Checks to see if code point is within the inclusive range.
     */
    public static boolean isInRange(int cp, int rangeStart, int rangeEnd) {
        // Both bounds are inclusive. If rangeStart is greater than rangeEnd, the result is false
        // for every cp.
        return cp >= rangeStart && cp <= rangeEnd;
    }

    public static boolean isEitherOf(int cp, int first, int second) {
        return cp == first || cp == second;
    }

    public static boolean isAnyOfThree(int cp, int first, int second, int third) {
        return cp == first || cp == second || cp == third;
    }

    public static boolean isAnyOfFour(int cp, int first, int second, int third, int fourth) {
        return cp == first || cp == second || cp == third || cp == fourth;
    }

    public static boolean isOctalDigit(int cp) {
        return isInRange(cp, '0', '7');
    }

    public static boolean isDecimalDigit(int cp) {
        return isInRange(cp, '0', '9');
    }

    private static boolean isUpperAsciiLetter(int cp) {
        return isInRange(cp, 'A', 'Z');
    }

    private static boolean isLowerAsciiLetter(int cp) {
        return isInRange(cp, 'a', 'z');
    }

    public static boolean isSurrogate(int cp) {
        return isInRange(cp, 0xD800, 0xDFFF);
    }

    /**
     * True for an ASCII letter followed by ':' or '|'. For example, ('C', '|') gives true and
     * ('C', '/') gives false.
     */
    public static boolean isLetterAndSeparator(int cp, int nextCp) {
        return isLetter(cp) && isEitherOf(nextCp, CharConstants.COLON, '|');
    }

    /**
     * Unicode noncharacters: U+FDD0..U+FDEF and the last two code points of every plane.
     */
    private static boolean isNoncharacter(int cp) {
        // For example, 0x1FFFE and 0xFDD0 are noncharacters, while 0x1FFFD and 0xFDCF are not.
        return isInRange(cp, 0xFDD0, 0xFDEF) ||
                isEitherOf(cp, 0xFFFE, 0xFFFF) ||
                isEitherOf(cp, 0x1FFFE, 0x1FFFF) ||
                isEitherOf(cp, 0x2FFFE, 0x2FFFF) ||
                isEitherOf(cp, 0x3FFFE, 0x3FFFF) ||
                isEitherOf(cp, 0x4FFFE, 0x4FFFF) ||
                isEitherOf(cp, 0x5FFFE, 0x5FFFF) ||
                isEitherOf(cp, 0x6FFFE, 0x6FFFF) ||
                isEitherOf(cp, 0x7FFFE, 0x7FFFF) ||
                isEitherOf(cp, 0x8FFFE, 0x8FFFF) ||
                isEitherOf(cp, 0x9FFFE, 0x9FFFF) ||
                isEitherOf(cp, 0xAFFFE, 0xAFFFF) ||
                isEitherOf(cp, 0xBFFFE, 0xBFFFF) ||
                isEitherOf(cp, 0xCFFFE, 0xCFFFF) ||
                isEitherOf(cp, 0xDFFFE, 0xDFFFF) ||
                isEitherOf(cp, 0xEFFFE, 0xEFFFF) ||
                isEitherOf(cp, 0xFFFFE, 0xFFFFF) ||
                isEitherOf(cp, 0x10FFFE, 0x10FFFF);
    }

    /**
     * Both alternatives passed to isEitherOf are COLON, so this is true only when a letter is
     * followed by ':'.
     */
    public static boolean isLetterThenColon(int cp, int nextCp) {
        return isLetter(cp) && isEitherOf(nextCp, CharConstants.COLON, CharConstants.COLON);
    }

    public static boolean isAlphanumeric(int cp) {
        return isDecimalDigit(cp) || isUpperAsciiLetter(cp) || isLowerAsciiLetter(cp);
    }

    public static boolean isLetter(int cp) {
        return isUpperAsciiLetter(cp) || isLowerAsciiLetter(cp);
    }

    public static boolean isHexDigit(int cp) {
        return isDecimalDigit(cp) || isInRange(cp, 'A', 'F') || isInRange(cp, 'a', 'f');
    }

    /**
     * ASCII alphanumerics, a fixed set of punctuation, and code points from U+00A0 to U+10FFFD
     * that are neither surrogates nor noncharacters.
     */
    public static boolean isNameCodePoint(int cp) {
        // && binds tighter than ||, so the surrogate and noncharacter exclusions apply only to the
        // U+00A0..U+10FFFD branch. '(' to ',' covers ( ) * + , and '-' to '/' covers - . / in the
        // ASCII part. Space, '"', '#', '%', '<', '>', '[', '\\', ']', '^', '`', the braces, '|',
        // controls and U+007F..U+009F are rejected. For example, 0xD800 fails as a surrogate and
        // 0xFDD0 fails as a noncharacter.
        return isAlphanumeric(cp) || isEitherOf(cp, '!', CharConstants.DOLLAR) ||
                isEitherOf(cp, '&', '\'') || isInRange(cp, '(', ',') ||
                isInRange(cp, CharConstants.HYPHEN_MINUS, '/') || isEitherOf(cp, CharConstants.COLON, ';') ||
                isEitherOf(cp, '=', '?') || isEitherOf(cp, '@', CharConstants.LOW_LINE) ||
                cp == '~' || isInRange(cp, 0xA0, 0x10FFFD) &&
                        !isSurrogate(cp) && !isNoncharacter(cp);
    }

    public static boolean isReservedChar(int cp) {
        // Fourteen code points are reserved: NUL, tab, LF, CR, space, '#', '%', '/', ':', '?',
        // '@', '[', '\\' and ']'.
        return isAnyOfFour(cp, CharConstants.NUL, CharConstants.TAB, CharConstants.LINE_FEED, CharConstants.CARRIAGE_RETURN) ||
                isAnyOfFour(cp, CharConstants.SPACE, CharConstants.HASH, CharConstants.PERCENT, CharConstants.SOLIDUS) ||
                isEitherOf(cp, CharConstants.COLON, CharConstants.QUESTION_MARK) || isEitherOf(cp, '@', CharConstants.LEFT_BRACKET) || isEitherOf(cp, CharConstants.REVERSE_SOLIDUS, CharConstants.RIGHT_BRACKET);
    }

    public static boolean isTabOrLineBreak(int cp) {
        return isAnyOfThree(cp, CharConstants.TAB, CharConstants.LINE_FEED, CharConstants.CARRIAGE_RETURN);
    }

    public static boolean isControlChar(int cp) {
        // Covers the 32 C0 controls U+0000..U+001F. DELETE (U+007F) is not included.
        return isInRange(cp, CharConstants.NUL, CharConstants.UNIT_SEPARATOR);
    }

    public static boolean isControlOrSpace(int cp) {
        return isControlChar(cp) || cp == CharConstants.SPACE;
    }

    public static boolean isNewlineChar(int cp) {
        return isAnyOfThree(cp, CharConstants.LINE_FEED, CharConstants.CARRIAGE_RETURN, CharConstants.FORM_FEED);
    }

    public static boolean isCssWhitespace(int cp) {
        // Space, tab, LF and CR, plus form feed. Vertical tab does not count.
        return isAnyOfFour(cp, CharConstants.SPACE, CharConstants.TAB, CharConstants.LINE_FEED, CharConstants.CARRIAGE_RETURN) ||
                cp == CharConstants.FORM_FEED;
    }

    /**
     * Numeric value of a decimal or hexadecimal digit.
     */
    public static int digitValue(int cp) {
        // The precondition is that cp is a hex digit, since nothing else is checked. 0x57 is 'a'
        // minus 10 and 0x37 is 'A' minus 10. For example, 'f' (0x66) gives 0x66 - 0x57 = 15 and
        // 'B' (0x42) gives 0x42 - 0x37 = 11.
        return isDecimalDigit(cp) ? cp - '0' :
                cp - (isLowerAsciiLetter(cp) ? 0x57 : 0x37);
    }

    public static boolean isEscapeStart(int cp1, int cp2) {
        // A backslash followed by anything but LF, CR or FF starts an escape. A following -1 is
        // not a newline, so a backslash at end of input still returns true.
        return cp1 == CharConstants.REVERSE_SOLIDUS && !isNewlineChar(cp2);
    }

    public static boolean isIdentChar(int cp) {
        return isNameStart(cp) || isDecimalDigit(cp) || CharConstants.HYPHEN_MINUS == cp;
    }

    public static boolean isNameStart(int cp) {
        return isLetter(cp) || isNonAscii(cp) || CharConstants.LOW_LINE == cp;
    }

    public static boolean isNonAscii(int cp) {
        // Every value from 0x80 upward counts, including values above MAX_CODE_POINT. -1 does not
        // count.
        return cp >= 0x80;
    }

    public static boolean isIdentStartSequence(int c1, int c2, int c3) {
        // After a leading '-', the second code point must start a name or begin an escape. For
        // example, "-a" gives true, while "--" gives false because '-' is not a name start.
        if (CharConstants.HYPHEN_MINUS == c1) {
            return isNameStart(c2) || isEscapeStart(c2, c3);
        } else if (isNameStart(c1)) {
            return true;
        } else {
            if (CharConstants.REVERSE_SOLIDUS == c1) {
                // c1 is already known to be a backslash here, so the result depends only on
                // whether c2 is a newline character.
                return isEscapeStart(c1, c2);
            } else {
                return false;
            }
        }
    }

    public static boolean isNumberStart(int c1, int c2, int c3) {
        // A sign needs a digit after it, or a '.' followed by a digit. For example, "+5" and "-.5"
        // give true, while "+.a" gives false.
        if (CharConstants.PLUS == c1 || CharConstants.HYPHEN_MINUS == c1) {
            if (isDecimalDigit(c2)) {
                return true;
            } else return CharConstants.DOT == c2 && isDecimalDigit(c3);
        } else if (CharConstants.DOT == c1) {
            // A leading '.' counts only when a digit follows, so ".5" gives true and ".e" gives
            // false.
            if (isDecimalDigit(c2)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (isDecimalDigit(c1)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isNonprintable(int cp) {
        // The nonprintables are U+0000..U+0008, U+000B, U+000E..U+001F and U+007F. Tab, LF, FF and
        // CR fall in the gaps, so they count as printable.
        return isInRange(cp, CharConstants.NUL, CharConstants.BACKSPACE) ||
                CharConstants.VERTICAL_TAB == cp || isInRange(cp, CharConstants.SHIFT_OUT,
                CharConstants.UNIT_SEPARATOR) || CharConstants.DELETE == cp;
    }
}
