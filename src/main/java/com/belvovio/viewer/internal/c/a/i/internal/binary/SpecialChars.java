/*
 * Holds Unicode characters as String and char constants, with string forms of the bullet and
 * degree characters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;

/**
 * Set of special Unicode characters
 *
 */
public final class SpecialChars {
    /**
     * U+F022, U+F038 and U+F02A lie in the Unicode Private Use Area, so how they display depends
     * on the font.
     */
    public static final String SYMBOL_1 = "\uf022";
    public static final String SYMBOL_2 = "\uf038";
    public static final String SYMBOL_3 = "\uf02a";

    public static final String SYMBOL_4 = "\u00A4";
    public static final String SYMBOL_5 = "\u00B6";
    public static final String SYMBOL_6 = "\u2011";
    public static final String SYMBOL_7 = "\u001F";
    public static final String SYMBOL_8 = "\u2014";
    public static final String SYMBOL_9 = "\u2013";
    public static final String SYMBOL_10 = "\u2003";
    public static final String SYMBOL_11 = "\u2002";
    public static final String SYMBOL_12 = "\u2005";
    public static final String SYMBOL_13 = "\u00A0";
    public static final String SYMBOL_14 = "\u200D";
    public static final String SYMBOL_15 = "\u200C";
    public static final char DEGREE = '\u00B0';

    public static final char BULLET = '\u2219';
    /**
     * Built by CharHelper.charToString from the char constants above, so changing BULLET or DEGREE
     * changes these strings too.
     */
    public static final String BULLET_STRING = CharHelper.charToString(BULLET);
    public static final String DEGREE_STRING = CharHelper.charToString(DEGREE);

    private SpecialChars() {
    }
}
