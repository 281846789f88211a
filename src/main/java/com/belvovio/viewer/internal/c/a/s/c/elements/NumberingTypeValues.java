/*
 * Converts between numbering scheme names and byte codes through one shared StringIndex. parse
 * looks a name up and narrows its index to a byte; format turns a byte back into the name at that
 * index. The list order is therefore the code assignment, so inserting or reordering names changes
 * the meaning of any stored code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NumberingTypeValues {
    /**
     * The table is package-private rather than private, so other classes in this package can read
     * it directly.
     */
    static final StringIndex NAMES = new StringIndex(new String[]{
            "alphaLcPeriod",
            "alphaUcPeriod",
            "arabicParenR",
            "arabicPeriod",
            "romanLcParenBoth",
            "romanLcParenR",
            "romanLcPeriod",
            "romanUcPeriod",
            "alphaLcParenBoth",
            "alphaLcParenR",
            "alphaUcParenBoth",
            "alphaUcParenR",
            "arabicParenBoth",
            "arabicPlain",
            "romanUcParenBoth",
            "romanUcParenR",
            "ea1ChsPlain",
            "ea1ChsPeriod",
            "circleNumDbPlain",
            "circleNumWdWhitePlain",
            "circleNumWdBlackPlain",
            "ea1ChtPlain",
            "ea1ChtPeriod",
            "arabic1Minus",
            "arabic2Minus",
            "hebrew2Minus",
            "ea1JpnKorPlain",
            "ea1JpnKorPeriod",
            "arabicDbPlain",
            "arabicDbPeriod",
            "thaiAlphaPeriod",
            "thaiAlphaParenR",
            "thaiAlphaParenBoth",
            "thaiNumPeriod",
            "thaiNumParenR",
            "thaiNumParenBoth",
            "hindiAlphaPeriod",
            "hindiNumPeriod",
            "ea1JpnChsDbPeriod",
            "hindiNumParenR",
            "hindiAlpha1Period"});

    public static byte parse(String value) {
        // The cast keeps only the low 8 bits of whatever indexOf returns. Unlike the two mappers
        // that check contains first, no fallback is applied to a name that is not listed.
        return (byte) NAMES.indexOf(value);
    }

    public static String format(byte value) {
        return NAMES.nameAt(value);
    }

}
