/*
 * Turns numbers, dates and booleans into the character text of a FormatValue of kind 7, fitting
 * numbers into the digit count that a context outline or the current culture allows. Optional left
 * and right evaluators supply text placed before and after the number. They are evaluated with the
 * absolute value first, and an overflow, a sign clash or too little room fills the value with the
 * context's mask character. Otherwise buildDigits picks fixed or exponential form, and
 * formatDouble joins sign, left text, digits and right text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.StringBuilderUtils;
import com.belvovio.viewer.internal.util.StringComparer;

class NumberFormatter extends BaseEvaluator {

    /**
     * Entries 1 to 15 are 10^k minus 0.5, the least value that rounds to k+1 integer digits, and
     * the last is 1E16; a value at or above thresholds[digits] cannot be shown in fixed form with
     * digits places. For digits 5, 99999.4 still fits while 99999.5 does not.
     */
    private static final double[] thresholds = new double[]{0.95, 9.5, 99.5, 999.5, 9999.5, 99999.5, 999999.5,
            9.9999995E06, 9.99999995E07, 9.999999995E08, 9.9999999995E09, 9.99999999995E10, 9.999999999995E11,
            9.9999999999995E12, 9.99999999999995E13, 9.999999999999995E14, 1E16};
    private NodeFactory left, right;
    private boolean hasOperands;
    private char decimalSeparator;
    /**
     * Set when the matching operand is signed; a negative value is then masked in formatDouble.
     */
    private boolean leftHasSign, rightHasSign;
    /**
     * Null unless the context's numeral system is above zero; when set, it alone produces the
     * digit text.
     */
    private ChineseNumberFormatter extendedFormat;

    NumberFormatter(FormatContext context, BaseEvaluator left, BaseEvaluator right) {
        super(context);
        initSeparator(CultureProvider.getCurrent());

        this.left = left;
        this.right = right;
        hasOperands = false;
        leftHasSign = false;
        rightHasSign = false;

        if (left != null) {
            hasOperands = true;
            // The cast needs any operand of size 3 to be a BaseRenderer; operands of other sizes
            // never count as signed.
            if (left.size() == 3 && ((BaseRenderer) left).isSigned()) {
                leftHasSign = true;
            }
        }
        if (right != null) {
            hasOperands = true;
            if (right.size() == 3 && ((BaseRenderer) right).isSigned()) {
                rightHasSign = true;
            }
        }

        if (context.getNumeralSystem() > 0) {
            extendedFormat = new ChineseNumberFormatter(context);
        }
    }

    NodeFactory getLeft() {
        return left;
    }

    NodeFactory getRight() {
        return right;
    }

    @Override
    public FormatValue createAt(FormatHolder2 ctxt, int type, Object val) {

        FormatValue pt = super.createAt(ctxt, type, val);
        // Results of any kind but 7 are returned as super produced them, without number
        // formatting.
        if (pt.getKind() != 7) {
            return pt;
        }

        // Types 9, 14 and 16 all end in formatDouble: an Integer is widened first and a date goes
        // through fromDecimal.
        switch (type) {
            case 9:
                formatDouble(ctxt, (double) (Integer) val, pt);
                break;
            case 14:
                formatDouble(ctxt, (Double) val, pt);
                break;
            case 16:
                formatDouble(ctxt, fromDecimal((CalendarDate) val), pt);
                break;
            case 3:
                putBoolean(ctxt, (Boolean) val, pt);
                break;
            default:
                putValue(val, type, pt);
                break;
        }

        return pt;
    }

    /**
     * Writes the formatted text into pt with setChars, or fills pt with the mask character when
     * the number or its operands cannot fit. The sign is stripped up front, so operands and
     * buildDigits only see values of zero or more.
     */
    private void formatDouble(FormatHolder2 ctxt, double value, FormatValue pt) {
        boolean negative = false;
        if (value < 0.0) {
            value = -value;
            negative = true;
        }

        FormatValue leftFormatPt = null;
        FormatValue rightFormatPt = null;
        if (hasOperands) {
            // There are other symbols besides the digits. Keep in mind that
            // the other symbols determine how many digits fit into the column.
            if (negative && (leftHasSign || rightHasSign)) {
                // A negative value meeting a signed operand is masked.
                pt.fill(ctxt.getMaskChar());
                return;
            }

            // Operands are evaluated as type 14 with the absolute value, and an operand that
            // overflows masks the whole result.
            if (left != null) {
                leftFormatPt = left.createAt(ctxt, 14, (Double) value);
                if (leftFormatPt.isOverflow()) {
                    pt.fill(ctxt.getMaskChar());
                    return;
                }
            }
            if (right != null) {
                rightFormatPt = right.createAt(ctxt, 14, (Double) value);
                if (rightFormatPt.isOverflow()) {
                    pt.fill(ctxt.getMaskChar());
                    return;
                }
            }
        }

        int digits;
        char[] result = null;
        // Extended numerals skip the digit count, the digits < 1 check and the null check on
        // buildDigits.
        if (extendedFormat != null) {
            result = StringComparer.toCharArray(extendedFormat.format(value, null));
        } else {
            // Without an outline the culture's default digit count applies; with one, countDigits
            // gets the joined text of both operands, or null without operands, plus the sign flag.
            if (ctxt.getOutline() == null) {
                digits = CultureProvider.getCurrent().getDefaultDigits();
            } else {
                StringBuilder buf = null;
                if (hasOperands) {
                    buf = new StringBuilder();
                    if (leftFormatPt != null) {
                        buf.append(leftFormatPt.getText(0, false));
                    }
                    if (rightFormatPt != null) {
                        buf.append(rightFormatPt.getText(0, false));
                    }
                }
                digits = ctxt.getOutline().countDigits(buf == null ? null : StringBuilderUtils.asString(buf), negative);
            }
            if (digits < 1) {
                // This cell is heavily overloaded with other symbols.
                // No place left for digits.
                pt.fill(ctxt.getMaskChar());
                return;
            }

            String digitStr = null;
            // Zero is written as "0" here without calling buildDigits.
            if (CharHexUtils.isZero(value)) {
                digitStr = "0";
            } else {
                digitStr = buildDigits(ctxt, value, digits);
                if (digitStr == null) {
                    pt.fill(ctxt.getMaskChar());
                    return;
                }
            }
            result = digitStr.toCharArray();
        }

        // Builds sign, left text, digits and right text in that order into one array sized from
        // their lengths; an empty operand adds nothing. For -5 with left text "$" the result is
        // "-$5".
        if (hasOperands) {
            // Compute the total length of sign, leading text, number and trailing text.
            int numChars = 0;
            if (negative) {
                // Place the sign at the beginning
                numChars++;
            }

            if (leftFormatPt != null) {
                // There is a value before the number
                if (!leftFormatPt.isEmpty()) {
                    numChars += leftFormatPt.getChars().length;
                }
            }

            numChars += result.length;

            if (rightFormatPt != null) {
                // There is a value after the number
                if (!rightFormatPt.isEmpty()) {
                    numChars += rightFormatPt.getChars().length;
                }
            }

            // Finally put all the strings together
            char[] chars = new char[numChars];
            int pos = 0;
            if (negative) {
                // Place the sign at the beginning of the array
                chars[0] = '-';
                pos++;
            }

            if (leftFormatPt != null) {
                // There is a value before the number
                appendArray(pt, leftFormatPt, pos);
                if (!leftFormatPt.isEmpty()) {
                    char[] leftChars = leftFormatPt.getChars();
                    System.arraycopy(leftChars, 0, chars, pos, leftChars.length);
                    pos += leftChars.length;
                }
            }

            // Finally copy the number
            System.arraycopy(result, 0, chars, pos, result.length);
            pos += result.length;

            if (rightFormatPt != null) {
                // There is a value after the number
                appendArray(pt, rightFormatPt, pos);
                if (!rightFormatPt.isEmpty()) {
                    char[] trailingChars = rightFormatPt.getChars();
                    System.arraycopy(trailingChars, 0, chars, pos, trailingChars.length);
                    pos += trailingChars.length;
                }
            }
            result = chars;
        } else {
            // No outlining nor customizing present
            if (negative) {
                // Without operands only the '-' is added in front, so -2.5 becomes "-2.5".
                char[] chars = new char[result.length + 1];
                chars[0] = '-';
                System.arraycopy(result, 0, chars, 1, result.length);
                result = chars;
            }
        }

        pt.setChars(2, result);
    }

    /**
     * Returns the digit text for a positive value, aiming at digits characters, or null when it
     * cannot fit. Values from 9999.5 use fixed or exponential form, values below 1 use leading
     * zeros or exponential form, and values in between use fixed form with the separator.
     */
    private String buildDigits(FormatHolder2 ctxt, double value, int digits) {
        if (CharHexUtils.isZero(value)) {
            return "0";
        }

        // At least five places are needed, since the shortest exponential text here, such as
        // "1E+05", takes five.
        if (value >= 9999.5) {
            if (digits < 5) {
                return null; // fewer than 5 digits are not enough here
            }
            StringBuilder sb = new StringBuilder(digits);
            // The cast floors because the value is above 1: for 123456 it gives 5.
            int log10mantissa = (int) Math.log10(value);
            int decimalPlaces = 0;
            // Exponential form keeps digits minus 6 fraction places (minus 7 once the exponent has
            // three digits), as a leading digit, separator and "E+nn" take six characters. With
            // digits 8, 1.5E10 is scaled to 150, trimmed to "15" and written "1.5E+10".
            if (value >= thresholds[digits]) {
                // Number must be formatted as exponential
                decimalPlaces = digits - (log10mantissa > 99 ? 7 : 6);
                if (decimalPlaces > 0) {
                    value /= Math.pow(10.0, log10mantissa - decimalPlaces);
                } else {
                    value /= Math.pow(10.0, log10mantissa);
                }
                sb.append((long) (value + 0.5));
                // A mantissa that rounds up to 10 gains a digit: for 9.96E9 with digits 7, 99.6
                // becomes 100, the exponent grows to 10 and trimZeros leaves "1", giving "1E+10".
                if (sb.length() > (decimalPlaces > 0 ? decimalPlaces + 1 : 1)) {
                    // rounding produced an extra digit
                    log10mantissa++;
                }
                trimZeros(sb, 0);
                appendExponent(sb, log10mantissa);
            } else {
                // Fixed form scales the value to digits minus 1 significant digits, leaving one
                // place for the separator. For 12345.6 with digits 8 it becomes 1234560, is
                // trimmed to "123456" and gets the separator after five digits: "12345.6".
                if (digits > log10mantissa + 2) {
                    value *= Math.pow(10.0, digits - (log10mantissa + 2));
                }
                sb.append((long) (value + 0.5));
                // For 99999.96 with digits 7 the rounded 1000000 has seven digits, so the integer
                // part grows to six and the result is "100000" without a separator.
                if (sb.length() > (digits >= log10mantissa + 2 ? digits - 1 : digits)) {
                    // rounding produced an extra digit
                    log10mantissa++;
                }
                trimZeros(sb, log10mantissa);
                // place decimal separator
                if (sb.length() > log10mantissa + 1) {
                    sb.insert(log10mantissa + 1, decimalSeparator);
                }
            }
            return StringBuilderUtils.asString(sb);
        } else if (value < 1.0) {
            // number of places the first significant digit lies behind the decimal separator
            int shiftPlaces = -(int) Math.floor(Math.log10(value));

            // shiftPlaces is the negated floor of log10: for 0.05, log10 is about -1.3, floored to
            // -2, so the first significant digit is 2 places after the separator.
            if (shiftPlaces < digits - 1) {
                // With at least five places, other than six, and the first significant digit four
                // or more places back, the digits are scaled to a whole number and the length
                // check below picks exponential form or leading zeros.
                if (digits >= 5 && shiftPlaces >= 4 && digits != 6) {
                    if (shiftPlaces == 4) {
                        String tmpNumStr = Long.toString((long) ((value) * (Math.pow(10.0, digits - 2)) + 0.5));
                        if (tmpNumStr.length() > digits - 5) {
                            // rounding produced an extra digit
                            StringBuilder decimalStringExp = new StringBuilder();
                            appendLeadingZeros(decimalStringExp, 3);
                            decimalStringExp.append(tmpNumStr.charAt(0));
                            return StringBuilderUtils.asString(decimalStringExp);
                        }
                    }
                    StringBuilder decimalStringExp = new StringBuilder(digits);
                    int exponent;
                    if (digits > 6) {
                        exponent = digits + shiftPlaces - 6;
                        value *= Math.pow(10.0, exponent);
                    } else { // digits <= 6
                        value *= Math.pow(10.0, shiftPlaces);
                    }
                    int roundingAdjust = 0;
                    decimalStringExp.append((long) (value + 0.5));
                    if (decimalStringExp.length() > digits - 5) {
                        roundingAdjust = 1; // rounding made the value grow by one place
                        shiftPlaces--;
                    }
                    trimZeros(decimalStringExp, 0);

                    // With digits 10, 0.000012345 gives "12345", which fills digits minus
                    // shiftPlaces and is written "1.2345E-05", while 0.00002 trims to "2" and
                    // becomes "0.00002".
                    if (roundingAdjust != 0 || decimalStringExp.length() >= digits - shiftPlaces) {
                        appendExponent(decimalStringExp, -shiftPlaces);
                    } else {
                        // prepend zeros (shiftPlaces) and the decimal separator
                        String decStr = StringBuilderUtils.asString(decimalStringExp);
                        decimalStringExp.setLength(0);
                        appendLeadingZeros(decimalStringExp, shiftPlaces);
                        decimalStringExp.append(decStr);
                    }

                    return StringBuilderUtils.asString(decimalStringExp);
                } else {
                    // plain decimal form with leading zeros
                    StringBuilder decimalString = new StringBuilder();

                    // Plain form writes "0." and shiftPlaces minus 1 zeros, then the value times
                    // 10^(digits-2) rounded. For 0.05 with digits 6 that is "0.0" plus "500",
                    // trimmed to "0.05".
                    appendLeadingZeros(decimalString, shiftPlaces);
                    int lng = decimalString.length();
                    decimalString.append((long) ((value) * (Math.pow(10.0, digits - 2)) + 0.5));

                    // If rounding adds a digit, one leading zero is dropped, or the whole "0."
                    // prefix when the first digit sat right after the separator: 0.0999999 with
                    // digits 6 gives "0.01000", then "0.1000" and finally "0.1".
                    if (decimalString.length() - lng > digits - 1 - shiftPlaces) {
                        // rounding produced an extra digit
                        if (shiftPlaces > 1) {
                            decimalString.delete(lng - 1, (lng - 1) + 1);
                            lng -= 2;
                        } else {
                            decimalString.delete(0, 2);
                            lng = 0;
                        }
                    }
                    trimZeros(decimalString, lng);

                    return StringBuilderUtils.asString(decimalString);
                }
            } else if (digits < 5) {
                // we got a digit count smaller 5
                if (shiftPlaces == 1) {
                    // With fewer than five places there is no room for exponential form, so the
                    // value rounds to "0", "1", "0.1" or "0.01" by how far back its first digit
                    // lies; one place back rounds at 0.5.
                    return value < 0.5 ? "0" : "1";
                } else if (shiftPlaces >= digits) {
                    return "0";
                } else if (shiftPlaces == 2) {
                    return value < 0.05 ? "0" : "0.1";
                } else {
                    return value < 0.005 ? "0" : "0.01";
                }
            } else {
                // exponential form
                StringBuilder decimalString = new StringBuilder(digits);
                // Exponential form for tiny values: with digits 8, 1.2345E-8 has shiftPlaces 8, is
                // scaled by 10^10 to 123 and written "1.23E-08".
                int decimalPlaces = digits - (shiftPlaces > 99 ? 7 : 6);
                if (decimalPlaces > 0) {
                    value *= Math.pow(10.0, decimalPlaces + shiftPlaces);
                } else {
                    value *= Math.pow(10.0, shiftPlaces);
                }
                decimalString.append((long) (value + 0.5));
                // A rounding carry moves the exponent one step toward zero.
                if (decimalString.length() > (decimalPlaces > 0 ? decimalPlaces + 1 : 1)) {
                    shiftPlaces--;
                }
                trimZeros(decimalString, 0);

                appendExponent(decimalString, -shiftPlaces);
                return StringBuilderUtils.asString(decimalString);
            }
        } else {
            // A value from 1 up to 9999.5 that rounds to more integer digits than fit yields null;
            // with digits 2, 123 does.
            if (value >= thresholds[digits]) {
                return null;
            }

            // decimalPlaces is the count of integer digits minus 1, the index after which the
            // separator goes.
            int decimalPlaces;
            if (value >= 1000.0) {
                decimalPlaces = 3;
            } else if (value >= 100.0) {
                decimalPlaces = 2;
            } else if (value >= 10.0) {
                decimalPlaces = 1;
            } else {
                decimalPlaces = 0;
            }

            // For 3.14159 with digits 5 the value becomes 3141.59, rounds to 3142 and gets the
            // separator after one digit: "3.142".
            if (digits > decimalPlaces + 2) {
                value *= Math.pow(10.0, digits - decimalPlaces - 2);
            }
            StringBuilder sb = new StringBuilder(digits);
            sb.append((long) (value + 0.5));
            // For 9.99996 with digits 5 the rounded 10000 has five digits, so the integer part
            // grows to two and the result is "10".
            if (sb.length() > (digits >= decimalPlaces + 2 ? digits - 1 : digits)) {
                // rounding produced an extra digit
                decimalPlaces++;
            }
            trimZeros(sb, decimalPlaces);
            // place decimal separator
            if (sb.length() > decimalPlaces + 1) {
                sb.insert(decimalPlaces + 1, decimalSeparator);
            }
            return StringBuilderUtils.asString(sb);
        }
    }

    /**
     * Drops trailing '0' characters but never the one at index pos or earlier, so the integer
     * digits before the separator position survive.
     */
    private void trimZeros(StringBuilder sb, int pos) {
        int i = sb.length() - 1;
        for (; i > pos; i--) {
            if (sb.charAt(i) != '0') {
                break;
            }
        }
        sb.setLength(i + 1);
    }

    /**
     * Writes "0", the separator and count minus 1 zeros, so the next digit lands count places
     * after the separator: count 3 gives "0.00".
     */
    private void appendLeadingZeros(StringBuilder sb, int count) {
        sb.append('0');
        sb.append(decimalSeparator);
        for (int i = 1; i < count; i++) {
            sb.append('0');
        }
    }

    /**
     * Puts the separator after the first digit when there are more, then "E", the sign and at
     * least two exponent digits: "15" with 10 gives "1.5E+10", and "1" with -5 gives "1E-05".
     */
    private void appendExponent(StringBuilder sb, int exp) {
        if (sb.length() > 1) {
            sb.insert(1, decimalSeparator);
        }
        sb.append("E");
        if (exp >= 0) {
            sb.append('+');
        } else {
            sb.append('-');
            exp = -exp;
        }

        if (exp < 10) {
            sb.append('0');
        }
        sb.append(exp);
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * Size 0 means the constructor's signed-operand check never matches a NumberFormatter used as
     * an operand.
     */
    @Override
    public int size() {
        return 0;
    }

    /**
     * The separator is read once from the current culture at construction and used for every later
     * value.
     */
    private void initSeparator(CultureInfo2 culture) {
        decimalSeparator = culture.getNumberFormat().getDecimalSeparator();
    }
}
