/*
 * Holds typographic and control characters as named constants, most as one-character strings; the
 * degree sign and bullet operator are also kept as chars, with string forms derived from them
 * through CharHelper.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;

/**
 * Special Characters
 */
public final class SpecialChars
{
    public static final String SYMBOL_ONE = "\uF022";
    public static final String SYMBOL_TWO = "\uF038";
    public static final String SYMBOL_THREE = "\uF02A";
    public static final String CURRENCY_SIGN = "\u00a4";
    public static final String PILCROW = "\u00b6";
    public static final String NON_BREAKING_HYPHEN = "\u2011";
    /**
     * UNIT_SEPARATOR is a control character (0x1F), so String.trim removes it from the ends of a
     * string.
     */
    public static final String UNIT_SEPARATOR = "\u001f";
    public static final String EM_DASH = "\u2014";
    public static final String EN_DASH = "\u2013";
    public static final String EM_SPACE = "\u2003";
    public static final String EN_SPACE = "\u2002";
    public static final String FOUR_PER_EM_SPACE = "\u2005";
    /**
     * NO_BREAK_SPACE lies above U+0020, so String.trim leaves it in place, unlike an ordinary
     * space.
     */
    public static final String NO_BREAK_SPACE = "\u00a0";
    public static final String ZERO_WIDTH_JOINER = "\u200D";
    public static final String ZERO_WIDTH_NON_JOINER = "\u200C";
    public static final char DEGREE_SIGN = '\u00b0';
    public static final char BULLET_OPERATOR = '\u2219';
    /**
     * Derived from the char constants above, so editing DEGREE_SIGN or BULLET_OPERATOR also
     * changes these strings.
     */
    public static final String BULLET_OPERATOR_TEXT = CharHelper.toText(BULLET_OPERATOR);;
    public static final String DEGREE_SIGN_TEXT = CharHelper.toText(DEGREE_SIGN);;

    private SpecialChars()
    {
    }
}
