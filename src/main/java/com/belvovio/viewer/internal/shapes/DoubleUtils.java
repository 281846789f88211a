/*
 * Numeric helpers for doubles: a tolerant equality test on raw bit patterns, a check that a value
 * lies very close to a given integer, addition that can snap a cancelled sum to zero, and powers
 * that use repeated squaring for whole exponents. The tolerance checks read the IEEE 754 sign,
 * exponent and 52-bit mantissa fields directly and pass borderline cases to HexUtils.equalsNearly
 * or CharHexUtils.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;

abstract class DoubleUtils {
    // Treats two doubles as equal when their bit patterns differ only in the lowest bits.
    static boolean equalsWithinUlp(double a, double b) {
        if (a == b) {
            return true;
        }
        // This holds only for +0.0 and -0.0, since no other double lies strictly between -5.0E-324
        // and Double.MIN_VALUE, so a zero equals only another zero.
        if (a < Double.MIN_VALUE && a > -5.0E-324d) {
            return b < Double.MIN_VALUE && b > -5.0E-324d;
        }
        if (b < Double.MIN_VALUE && b > -5.0E-324d) {
            return false;
        }
        if (Math.abs(a - b) < Double.MIN_VALUE) {
            return true;
        }
        long abits = Double.doubleToRawLongBits(a);
        long bbits = Double.doubleToRawLongBits(b);
        // A negative XOR means the sign bits differ, so values of opposite sign are never equal
        // here.
        if ((abits ^ bbits) < 0) {
            return false;
        }
        // When the exponents differ, only neighbouring exponents pass, and only when the smaller
        // value's mantissa is near its top and the larger value's mantissa is near zero, as
        // happens when two values straddle a power of two.
        if ((abits ^ bbits) >> 52 != 0) {
            int aexp = ((int) (abits >> 52)) & 2047;
            int bexp = ((int) (bbits >> 52)) & 2047;
            if (aexp > bexp) {
                if (aexp - bexp > 1 || (bbits & 4503599627370495L) < 4503599627370488L || (abits & 4503599627370495L) > 15) {
                    return false;
                }
            } else if (bexp - aexp > 1 || (abits & 4503599627370495L) < 4503599627370488L || (bbits & 4503599627370495L) > 15) {
                return false;
            }
            return HexUtils.equalsNearly(a, b);
        } else if ((abits ^ bbits) < 4) {
            return true;
        } else {
            if ((abits ^ bbits) <= 15) {
                return HexUtils.equalsNearly(a, b);
            }
            // Compares the mantissas with their low four bits dropped; if these differ by more
            // than 2 the values are unequal, and otherwise equalsNearly decides.
            if (((abits >> 4) & 281474976710655L) < (281474976710655L & (bbits >> 4))) {
                if ((((abits >> 4) & 281474976710655L) + 2) < (281474976710655L & (bbits >> 4))) {
                    return false;
                }
            } else if ((281474976710655L & (bbits >> 4)) + 2 < ((abits >> 4) & 281474976710655L)) {
                return false;
            }
            return HexUtils.equalsNearly(a, b);
        }
    }

    /**
     * Tests whether d lies within a tolerance of the absolute value of upperLimit, with a
     * tolerance that shrinks as the target gets smaller. A zero target is handed to
     * CharHexUtils.isZero, and non-finite values fail.
     */
    static boolean isNearInteger(double d, int upperLimit) {
        int top;
        if (upperLimit == 0) {
            return CharHexUtils.isZero(d);
        }
        if (!CharHexUtils.isFinite(d)) {
            return false;
        }
        if (upperLimit < 0) {
            if (d >= -0.9999999999999994d) {
                return false;
            }
            top = -upperLimit;
        } else if (d <= 0.9999999999999994d) {
            return false;
        } else {
            top = upperLimit;
        }
        double diff = Math.abs(d - ((double) top));
        // No target accepts a gap of 5.0E-6 or more; below that, targets above 999999999 always
        // pass and smaller ones need a tighter gap. Example: target 1500 falls in the band above
        // 999, so d = 1500.0000000001 (a gap of 1E-10) fails, while a gap of 1E-13 passes.
        if (diff >= 5.0E-6d) {
            return false;
        }
        if (top > 999999999) {
            return true;
        }
        if (top > 99999999) {
            return diff < 5.0E-7d;
        }
        if (top > 9999999) {
            return diff < 5.0E-8d;
        }
        if (top > 9999999) {
            return diff < 5.0E-9d;
        }
        if (top > 999999) {
            return diff < 5.0E-10d;
        }
        if (top > 99999) {
            return diff < 5.0E-11d;
        }
        if (top > 9999) {
            return diff < 5.0E-12d;
        }
        if (top > 999) {
            return diff < 5.0E-13d;
        }
        if (top > 99) {
            return diff < 5.0E-14d;
        }
        if (top > 9) {
            return diff < 5.0E-15d;
        }
        return diff < 5.0E-16d;
    }

    // Adds two doubles; with checkCancellation set, a sum of opposite-signed values that
    // cancels down to rounding noise is returned as 0.
    static double addWithUlpCheck(double d1, double d2, boolean checkCancellation) {
        double sum;
        // Magnitudes below 2.2250738585072014E-308, the smallest normal double, are treated as
        // zero. A tiny operand is dropped, two tiny operands give 0.0, and normal operands of the
        // same sign are simply added.
        if (d1 >= 2.2250738585072014E-308d) {
            if (d2 >= 2.2250738585072014E-308d) {
                return d1 + d2;
            }
            if (d2 > -2.2250738585072014E-308d) {
                return d1;
            }
            // With opposite signs, the negative operand is negated, so both bit patterns below are
            // positive and their top bits hold only the exponent.
            sum = d1 + d2;
            d2 = -d2;
        } else {
            if (d1 > -2.2250738585072014E-308d) {
                if (d2 < 2.2250738585072014E-308d && d2 > -2.2250738585072014E-308d) {
                    return 0.0d;
                }
                return d2;
            }
            if (!(d2 >= 2.2250738585072014E-308d)) {
                if (d2 > -2.2250738585072014E-308d) {
                    return d1;
                }
                return d1 + d2;
            }
            sum = d1 + d2;
            d1 = -d1;
        }
        if (!checkCancellation) {
            return sum;
        }
        long d1bits = Double.doubleToRawLongBits(d1);
        long d2bits = Double.doubleToRawLongBits(d2);
        int expd1 = (int) (d1bits >> 52);
        int expd2 = (int) (d2bits >> 52);
        // Cancellation can only happen when the exponents are equal, or adjacent with mantissas
        // near the boundary; otherwise the plain sum is returned. The larger operand's exponent
        // and bits end up in expd1 and d1bits.
        if (expd1 > expd2) {
            if (expd1 - expd2 > 1 || (d2bits & 4503599627370495L) < 4503599627370488L || (d1bits & 4503599627370495L) > 15) {
                return sum;
            }
        } else if (expd1 < expd2) {
            if (expd2 - expd1 > 1 || (d1bits & 4503599627370495L) < 4503599627370488L || (d2bits & 4503599627370495L) > 15) {
                return sum;
            }
            expd1 = expd2;
            d1bits = d2bits;
        }
        // expDrop counts how many binary orders of magnitude the sum lost. Example: 1.0 + -(1.0 -
        // 2^-52) gives 2^-52; the exponents 1023 and 1022 pass the check above, expDrop is 1023 -
        // 971 = 52, which is more than 49, so 0.0 is returned.
        int expDrop = expd1 - (((int) (Double.doubleToRawLongBits(sum) >> 52)) & 2047);
        if (expDrop <= 49 && (expDrop != 49 || (d1bits & 4503599627370495L) >= 3096224743817215L)) {
            return sum;
        }
        return 0.0d;
    }

    /**
     * A negative exponent returns the reciprocal of the positive power; a fractional exponent goes
     * to Math.pow and a whole one to integerPower.
     */
    static double powerOf(double x, double y) {
        if (y < 0.0d) {
            return 1.0d / powerOf(x, -y);
        }
        if (((double) ((int) y)) != y) {
            return Math.pow(x, y);
        }
        return integerPower(x, (int) y);
    }

    /**
     * Square-and-multiply over the bits of y, so the work grows with log y. Example: x=3 and y=5
     * multiply in 3 and then 81, giving 243. A zero base returns 0.0 before the y == 0 check, so
     * 0^0 gives 0.0 here.
     */
    static double integerPower(double x, int y) {
        if (x == 0.0d) {
            return 0.0d;
        }
        if (y == 0) {
            return 1.0d;
        }
        double result = 1.0d;
        int py = y;
        while (py != 0) {
            if (py % 2 != 0) {
                result *= x;
            }
            x *= x;
            py /= 2;
        }
        return result;
    }
}
