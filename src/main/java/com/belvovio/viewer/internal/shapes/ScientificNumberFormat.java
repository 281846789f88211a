/*
 * Formats numbers in a scientific style from a format pattern. The constructor compiles the
 * pattern into a character template, digits, which has one slot at pointPosition; formatScaled
 * copies that template for each value and fills the slot. The slot keeps '1' by default, holds '0'
 * for zero, and holds the text of the exponent plus two for mantissas in a middle band. applyScale
 * rounds the input first.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.common.util.MathUtil;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.StringComparer;

class ScientificNumberFormat extends AbstractNumberFormat {

    ScientificNumberFormat(FormatContext context, String formatString) {
        super(context);

        char[] c = formatString.toCharArray();
        StringBuilder sb = new StringBuilder(c.length);

        // When parsePattern succeeds and produces text, that text is scanned instead of the raw
        // pattern, and sb is cleared so it can collect the compiled template.
        if (parsePattern(c, 0, c.length, sb)) {
            if (sb.length() > 0) {
                c = StringComparer.toCharArray(sb);
                sb.setLength(0);
            }
        }

        boolean inExponent = false;
        boolean hasExponentPoint = false;
        int digitsFromStart = -1;

        int start = 0;
        for (int i = 0; i < c.length; i++) {
            // Literal runs are copied into sb lazily through start: '?' becomes a space, '#' is
            // dropped, and each '0' before an exponent point records its output position, so the
            // last such zero fixes the slot.
            switch (c[i]) {
                case '?':
                    if (start < i)
                        sb.append(c, start, i - start);

                    start = i + 1;
                    sb.append(' ');
                    break;
                case '#':
                    if (start < i)
                        sb.append(c, start, i - start);

                    start = i + 1;
                    break;
                case '.':
                    // Only the first '.' after an E or e counts; if no '0' has set the slot yet,
                    // "1." is written and the slot is placed on its '1'.
                    if (inExponent && !hasExponentPoint) {
                        hasExponentPoint = true;
                        if (digitsFromStart < 0) {
                            if (start < i)
                                sb.append(c, start, i - start);
                            digitsFromStart = sb.length();
                            sb.append("1.");
                            start = i + 1;
                        }
                    }
                    break;
                case 'E':
                case 'e':
                    inExponent = true;
                    break;
                case '0':
                    if (!hasExponentPoint) {
                        digitsFromStart = sb.length() + i - start;
                    }
                    break;
                default:
                    break;
            }
        }

        // A start below 1 means nothing was dropped or inserted, so the pattern is used as is;
        // without a recorded slot, one extra character is added for it. Example: "0.0" records
        // slot 2 and becomes "0.1", while "#0" drops '#', records slot 0 and becomes "1".
        if (start < 1) {
            if (digitsFromStart < 0) {
                digitsFromStart = c.length;
                digits = new char[digitsFromStart + 1];
                System.arraycopy(c, 0, digits, 0, digitsFromStart);
            } else {
                digits = c;
            }
        } else {
            if (start < c.length) {
                sb.append(c, start, c.length - start);
            }
            if (digitsFromStart < 0) {
                digitsFromStart = sb.length();
                digits = new char[digitsFromStart + 1];
                sb.getChars(0, digitsFromStart, digits, 0);
            } else {
                digits = StringComparer.toCharArray(sb);
            }
        }

        digits[digitsFromStart] = '1';
        pointPosition = digitsFromStart;
    }

    private final char[] digits;
    private final int pointPosition;

    @Override
    public int size() {
        return 5;
    }

    @Override
    public int getCapacity() {
        return 6;
    }

    @Override
    protected double applyScale(double value) {
        if (CharHexUtils.isZero(value)) {
            return 0;
        }
        // Magnitudes from 1 up to 10.5 are rounded to a whole number; others go to one significant
        // digit, so 347 gets divisor 100, 3.47 is rounded by MathUtil.round, and the result is
        // multiplied back by 100.
        if (value >= 1.0) {
            if (value < 10.5) {
                return MathUtil.round(value);
            }
        } else if (value <= -1.0) {
            if (value > -10.5) {
                return MathUtil.round(value);
            }
        }

        double divisor = Math.pow(10.0, ((int) Math.floor(Math.log10(Math.abs(value)))));
        return MathUtil.round(value / divisor) * divisor;
    }

    @Override
    void formatScaled(FormatHolder2 _holder, double value, FormatValue result) {
        if (CharHexUtils.isZero(value)) {
            char[] temp = new char[this.digits.length];
            System.arraycopy(this.digits, 0, temp, 0, temp.length);
            temp[this.pointPosition] = '0';
            result.setChars(2, temp);
            return;
        }

        boolean negative;
        if (value < 0) {
            negative = true;
            value = -value;
        } else {
            negative = false;
        }
        
        // The value is reduced to a mantissa in [1, 10) by its decimal exponent; for example, 500
        // gives exponent 2 and mantissa 5.
        int exponent = (int) Math.floor(Math.log10(value));
        if (exponent != 0) {
            value = value / Math.pow(10.0, exponent);
        }
        
        char[] temp;
        // The exponent text is spliced in only when the mantissa is at least 5 and below 10 minus
        // half of 10^-exponent. For 500 that bound is 9.995, so it applies, while 200, with
        // mantissa 2, keeps the template's '1'.
        if (!(value >= 5.0 && value < 10.0 - Math.pow(10.0, -exponent) * 0.5)) {
            if (negative) {
                temp = new char[this.digits.length + 1];
                temp[0] = '-';
                System.arraycopy(this.digits, 0, temp, 1, this.digits.length);
            } else {
                temp = new char[this.digits.length];
                System.arraycopy(this.digits, 0, temp, 0, temp.length);
            }
        } else {
            char[] exp = HexUtils.format(exponent + 2).toCharArray();
            if (negative) {
                // The exponent text replaces the single slot character and '-' adds one, so this
                // buffer is digits.length + exp.length long, one more than in the positive case.
                temp = new char[this.digits.length + exp.length];
                temp[0] = '-';

                System.arraycopy(this.digits, 0, temp, 1, this.pointPosition);
                System.arraycopy(exp, 0, temp, this.pointPosition + 1, exp.length);
                System.arraycopy(this.digits, this.pointPosition + 1, temp, this.pointPosition + 1 + exp.length,
                        this.digits.length - this.pointPosition - 1);
            } else {
                temp = new char[this.digits.length + exp.length - 1];
                System.arraycopy(this.digits, 0, temp, 0, this.pointPosition);
                System.arraycopy(exp, 0, temp, this.pointPosition, exp.length);
                System.arraycopy(this.digits, this.pointPosition + 1, temp, this.pointPosition + exp.length,
                        this.digits.length - this.pointPosition - 1);
            }

        }

        result.setChars(2, temp);
    }
}
