package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;

public class SpecialChars {
    public static final String PRIVATE_USE_A = "\uF022";
    public static final String PRIVATE_USE_B = "\uF038";
    public static final String PRIVATE_USE_C = "\uF02A";

    public static final String CURRENCY_SIGN = "\u00A4";
    public static final String PILCROW = "\u00B6"; // ¶ is used to separate text into paragraphs
    public static final String NON_BREAKING_HYPHEN = "\u2011"; // ‑ is a hyphen that is not allowed to be broken over two lines
    public static final String UNIT_SEPARATOR = "\u001F";

    public static final String EM_DASH = "\u2014"; // — is a longer dash
    public static final String EN_DASH = "\u2013"; // – is a shorter dash as compared to an em dash

    public static final String EM_SPACE = "\u2003";
    public static final String EN_SPACE = "\u2002";
    public static final String FOUR_PER_EM_SPACE = "\u2005";
    public static final String NO_BREAK_SPACE = "\u00A0";
    public static final String ZERO_WIDTH_JOINER = "\u200D";
    public static final String ZERO_WIDTH_NON_JOINER = "\u200C";

    public static final char DEGREE_SIGN = '°';

    /**
     * U+2219 is the bullet operator, not U+2022, the common bullet.
     */
    public static final char BULLET = '\u2219';
    /**
     * This repeats the literal from BULLET instead of using the constant, so the two must be
     * changed together.
     */
    public static final String BULLET_STRING = Char.toString('\u2219');
    /**
     * Built from DEGREE_SIGN, so it follows any change to that char.
     */
    public static final String DEGREE_STRING = Char.toString(DEGREE_SIGN);
}
