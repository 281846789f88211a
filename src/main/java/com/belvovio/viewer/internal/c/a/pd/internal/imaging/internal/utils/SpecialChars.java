/*
 * Holds special characters as constants. Most are one-character Strings built from a code point.
 * The degree sign and bullet operator are chars, and their String forms come from CharHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;

public final class SpecialChars {

    /**
     * These code points lie in the Unicode private-use area, whose meaning Unicode leaves to the
     * font or application.
     */
    public static final String SYMBOL_F022 = "" + (char)0xf022;
    public static final String SYMBOL_F038 = "" + (char)0xf038;
    public static final String SYMBOL_F02A = "" + (char)0xf02a;


    public static final String CURRENCY_SIGN = "" + (char) 164;
    public static final String PILCROW_SIGN = "" + (char) 182;

    public static final String NON_BREAKING_HYPHEN = "" + (char) 8209;

    /**
     * Code point 31 is a control character, not a printable one.
     */
    public static final String UNIT_SEPARATOR = "" + (char) 31;

    public static final String EM_DASH = "" + (char) 8212;
    public static final String EN_DASH = "" + (char) 8211;

    public static final String EM_SPACE = "" + (char) 8195;
    public static final String EN_SPACE = "" + (char) 8194;
    public static final String FOUR_PER_EM_SPACE = "" + (char) 8197;
    public static final String NO_BREAK_SPACE = "" + (char) 160;
    public static final String ZERO_WIDTH_JOINER = "" + (char) 8205;
    public static final String ZERO_WIDTH_NON_JOINER = "" + (char) 8204;

    public static final char DEGREE_SIGN = (char) 176;

    public static final char BULLET_OPERATOR = (char) 8729;
    /**
     * Both are derived from the char constants declared above. Those are compile-time constants,
     * so they are set before these initializers run.
     */
    public static final String BULLET_OPERATOR_STRING = CharHelper.valueOf(BULLET_OPERATOR);
    public static final String DEGREE_SIGN_STRING = CharHelper.valueOf(DEGREE_SIGN);

    private SpecialChars() {
    }
}
