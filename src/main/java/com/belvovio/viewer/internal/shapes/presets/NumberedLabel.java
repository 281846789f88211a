/*
 * Builds a label whose text numbers its owner. The constructor reads the owner count and index
 * from the fill format and turns them into text such as "(c)", "3." or "IV)". It writes that text
 * character by character into one TextRun made with createStyle() and the given layout, and adds
 * the run as a child. buildPath then reports that child's size, and toLetters and toRoman do the
 * conversions.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class NumberedLabel extends AbstractShapeStyle {

    public NumberedLabel(final IndexedOwnerRef owner, final GeometryBase2 format, final CopyableShapeBase options, final ShapeParam4 line, final TextBodyProperties font, final Dimensions layout) {
        super(owner, format, options, line, font);
        final TextBodyProperties measureStyle = this.createStyle();
        final TextRun measureShape = new TextRun(measureStyle, layout);
        final String measureText = this.buildLabelText();

        for (int i = 0; i < measureText.length(); i++) {
            measureShape.appendChar(measureText.charAt(i));
        }

        this.append(measureShape);
    }

    @Override
    public Dimensions buildPath() {
        // This relies on the constructor having appended the measuring run as the first child.
        return this.getChildren()[0].buildPath();
    }

    /**
     * Zero and negative values give an empty string. For 28, the loop inserts 'B' from
     * (28-1)%26=1, moves on to (28-1)/26=1, then inserts 'A' in front, giving "AB".
     */
    private String toLetters(final int value) {
        final MutableString letters = new MutableString();
        // bijective base 26: 1 -> A, 26 -> Z, 27 -> AA
        for (int next = value; next > 0; next = (next - 1) / 26) {
            letters.insertChar(0, (char) ('A' + (next - 1) % 26));
        }

        return letters.toString();
    }

    /**
     * getFillFormat must return an IndexedOwnerRef, or the cast throws. Indexes 0 to 2 give
     * lowercase letters, 3 to 5 uppercase letters, 10 to 12 digits, 29 to 31 lowercase Roman and
     * 32 to 34 uppercase Roman, each as "(n)", "n)" or "n.". For example, index 29 with a count of
     * 4 gives "(iv)".
     */
    private String buildLabelText() {
        String numbering = "";
        final IndexedOwnerRef fillBrush = (IndexedOwnerRef) this.getFillFormat();
        // The owner's count is the number rendered, so an owner holding 4 items gives a label
        // showing 4 in the chosen style.
        final int elementCount = fillBrush.getOwner().getCount();

        // Any index not listed above, including 6 to 9 and 13 to 28, throws
        // ArgumentNullException3.
        switch (fillBrush.getIndex()) {
            case 0:
                // Letters are lowercased before formatting, while the Roman cases lowercase the
                // whole formatted string. Both give the same result, since brackets and dots have
                // no case.
                numbering = StringUtil.format("({0})", StringUtil.toLowerCase(this.toLetters(elementCount)));
                break;
            case 1:
                numbering = StringUtil.format("{0})", StringUtil.toLowerCase(this.toLetters(elementCount)));
                break;
            case 2:
                numbering = StringUtil.format("{0}.", StringUtil.toLowerCase(this.toLetters(elementCount)));
                break;
            case 3:
                numbering = StringUtil.format("({0})", this.toLetters(elementCount));
                break;
            case 4:
                numbering = StringUtil.format("{0})", this.toLetters(elementCount));
                break;
            case 5:
                numbering = StringUtil.format("{0}.", this.toLetters(elementCount));
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            default:
                throw new ArgumentNullException3();
            case 10:
                numbering = StringUtil.format("({0})", elementCount);
                break;
            case 11:
                numbering = StringUtil.format("{0})", elementCount);
                break;
            case 12:
                numbering = StringUtil.format("{0}.", elementCount);
                break;
            case 29:
                numbering = StringUtil.toLowerCase(StringUtil.format("({0})", toRoman(elementCount)));
                break;
            case 30:
                numbering = StringUtil.toLowerCase(StringUtil.format("{0})", toRoman(elementCount)));
                break;
            case 31:
                numbering = StringUtil.toLowerCase(StringUtil.format("{0}.", toRoman(elementCount)));
                break;
            case 32:
                numbering = StringUtil.format("({0})", toRoman(elementCount));
                break;
            case 33:
                numbering = StringUtil.format("{0})", toRoman(elementCount));
                break;
            case 34:
                numbering = StringUtil.format("{0}.", toRoman(elementCount));
        }

        return numbering;
    }

    /**
     * Accepts -9998 to 9998. Zero gives "NUL", and a negative value gets a leading minus before
     * the numeral of its magnitude.
     */
    private static String toRoman(final int num) {
        if (-9999 < num && num < 9999) {
            if (num == 0) {
                return "NUL";
            } else {
                final MutableString sb = new MutableString(10);
                int remaining = num;
                if (num < 0) {
                    sb.appendChar('-');
                    remaining = -num;
                }

                // Each row holds the numerals for digits 0 to 9 at one place value, from units up
                // to thousands. Thousands of 4 and above are written with the bracketed (V) and
                // (X).
                final String[][] romanDigits = new String[][]{{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"}, {"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"}, {"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"}, {"", "M", "MM", "MMM", "M(V)", "(V)", "(V)M", "(V)MM", "(V)MMM", "M(X)"}};
                int div = 1000;

                int index;
                // The loop walks from thousands down to units. For 1994: 1 thousand gives M,
                // leaving 994; 9 hundreds give CM, leaving 94; 9 tens give XC, leaving 4; 4 units
                // give IV. div then reaches 0, and the result is MCMXCIV.
                for (index = 3; div > 0; --index) {
                    final int digit = remaining / div;
                    sb.appendString(romanDigits[index][digit]);
                    remaining -= digit * div;
                    div /= 10;
                }

                return sb.toString();
            }
        } else {
            throw new ArgumentOutOfRangeException2("num");
        }
    }

}
