/*
 * Represents an unsigned 64-bit integer by storing its bit pattern in a boxed signed Long, so
 * values above Long.MAX_VALUE look negative internally. Ordering flips the sign bit before a
 * signed compare. Division and remainder estimate from a halved dividend and correct once, because
 * signed / and % would read those patterns as negative. A static block precomputes, for each radix
 * from 2 to 36, the quotient and remainder of the maximum value and a digit count, which parse
 * uses to detect overflow before it happens. add, subtract, multiply and increment wrap modulo
 * 2^64 and throw ArithmeticException2 only while checkOverflow is true; division by zero always
 * throws.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.ArithmeticException2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.OverflowException2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.types.TypeHelper;

public class UInt64 extends Number implements Comparable {
    /**
     * The arrays are indexed directly by radix. Entries 0 and 1 stay zero, so parse expects a
     * radix from 2 to 36.
     */
    private final static long[] quotientByRadix = new long[37];
    private final static int[] remainderByRadix = new int[37];
    private final static int[] digitCountByRadix = new int[37];

    static {
        for (int i = 2; i <= 36; i++) {
            // Divides the all-ones pattern, 2^64-1, by the radix; for radix 10 that gives
            // 1844674407370955161.
            quotientByRadix[i] = divide(new UInt64(-1L), new UInt64((long) i)).value;
            remainderByRadix[i] =
                (int) remainder(new UInt64(-1L), new UInt64((long) i)).value.longValue();
            // This is the digit count of Long.MAX_VALUE, not of the unsigned maximum. In radix 10
            // it is 19, one fewer than the 20 digits of 2^64-1.
            digitCountByRadix[i] = Long.toString(Long.MAX_VALUE, i).length();
        }
    }

    /**
     * Holds the raw 64-bit pattern; MAX_VALUE, for example, stores -1.
     */
    private Long value;

    public UInt64(Long value) {
        this.value = value;
    }

    public UInt64(long value) {
        this.value = value;
    }

    /**
     * The int is sign-extended, so new UInt64(-1) holds the same bits as MAX_VALUE.
     */
    public UInt64(int value) {
        this.value = new Long(value);
    }

    /**
     * Only the hex branch strips a trailing L. A decimal string ending in L, or one containing a
     * sign or whitespace, reaches parse and throws OverflowException2, because those characters
     * are not decimal digits.
     */
    public UInt64(String value) {
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
            if (value.endsWith("L")) {
                value = value.substring(0, value.length() - 1);
            }
            this.value = parse(value, 16);
        } else {
            this.value = parse(value, 10);
        }
    }

    @Override
    public byte byteValue() {
        // The byte, short and int views keep only the low bits of the pattern, and longValue
        // returns the raw signed pattern.
        return this.value.byteValue();
    }

    @Override
    public short shortValue() {
        return this.value.shortValue();
    }

    @Override
    public int intValue() {
        return this.value.intValue();
    }

    @Override
    public long longValue() {
        return this.value;
    }

    @Override
    public float floatValue() {
        // Converts through the text from toString instead of from the stored signed long;
        // doubleValue does the same.
        return Float.parseFloat(toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(toString());
    }

    public int compareTo(UInt64 max_value) {
        return compareUnsigned(this.value, max_value.value);
    }

    private static int compareUnsigned(long x, long y) {
        // XOR with the sign bit moves the unsigned range onto the signed one: 0 becomes
        // Long.MIN_VALUE and the all-ones pattern becomes Long.MAX_VALUE, so the signed comparison
        // then gives unsigned order.
        x ^= 0x8000000000000000L;
        y ^= 0x8000000000000000L;
        if (x < y) {
            return -1;
        } else if (x > y) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean equals(UInt64 value1) {
        if (ObjectHelper.referenceEquals(null, value1)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, value1)) {
            return true;
        }
        // Equal only when the boxed longs hold identical bit patterns.
        return this.value.equals(value1.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Only an object whose type from ObjectHelper.getType matches the UInt64 type reaches the
        // value comparison.
        if (ObjectHelper.getType(obj) != TypeHelper.typeOf(UInt64.class)) {
            return false;
        }
        return equals((UInt64) obj);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return NumberFormatter.formatUInt64(null, this, NumberFormatInfo2.getCurrent());
    }

    private static boolean wouldOverflow(long acc, int digit, int radix) {
        // Decides whether acc * radix + digit would exceed 2^64-1 without computing it. Below the
        // precomputed quotient it always fits; above it, it never does; at the quotient itself,
        // only a digit up to the remainder fits. A negative acc already exceeds 2^63, so
        // multiplying it by any radix of 2 or more overflows.
        if (acc >= 0) {
            if (acc < quotientByRadix[radix]) {
                return false;
            }
            if (acc > quotientByRadix[radix]) {
                return true;
            }
            return (digit > remainderByRadix[radix]);
        } else {
            return true;
        }
    }

    public static long parse(String str, int radix) {
        // An empty string is rejected with OverflowException2, as is any character that is not a
        // digit in the radix.
        if (str.length() == 0) {
            throw new OverflowException2("empty string");
        }

        // Positions up to maxSafePos give fewer digits than Long.MAX_VALUE has, so acc stays
        // non-negative there and needs no check.
        int maxSafePos = digitCountByRadix[radix] - 2;
        long acc = 0;
        for (int pos = 0; pos < str.length(); pos++) {
            int digit = digitValue(str.charAt(pos), radix);
            if (digit == -1) {
                throw new OverflowException2(str);
            }
            // Checking starts at position digitCount - 1; in radix 10 that is the 19th digit.
            // At the 20th, "18446744073709551615" passes (acc equals the quotient, digit 5 equals
            // the remainder) and yields -1, while "18446744073709551616" throws.
            if (pos > maxSafePos && wouldOverflow(acc, digit, radix)) {
                throw new OverflowException2("Too large for unsigned long: " + str);
            }
            // Sums above Long.MAX_VALUE wrap to negative longs that carry the unsigned bits, and
            // wouldOverflow then treats such an acc as too large for another digit.
            acc = (acc * radix) + digit;
        }
        return acc;
    }

    private static int digitValue(char c, int radix) {
        // Radix 8 accepts only ASCII 0 to 7. Radix 10 falls back to Character.digit, so other
        // Unicode decimal digits are accepted too. In radix 16, characters outside the ASCII hex
        // ranges fall through to the default branch, where Character.digit decides.
        switch (radix) {
            case 8:
                if (c >= '0' && c <= '7') {
                    return c - '0';
                }
                return -1;
            case 10:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                return Character.digit(c, radix);
            case 16:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                if (c >= 'A' && c <= 'F') {
                    return c - 'A' + 10;
                }
                if (c >= 'a' && c <= 'f') {
                    return c - 'a' + 10;
                }
            default:
                return Character.digit(c, radix);
        }


    }

    /**
     * Read by increment, add, subtract and multiply; while it is false, those operations wrap
     * without throwing.
     */
    private static boolean checkOverflow = false;
    /**
     * Static initializers run in textual order, so the static block above has filled the radix
     * tables before this string is parsed.
     */
    public static UInt64 MAX_VALUE = new UInt64("18446744073709551615");
    public static UInt64 ZERO = new UInt64(0L);
    public static UInt64 ONE = new UInt64(1L);

    public static UInt64 increment(UInt64 a) {
        if (checkOverflow) {
            // Only MAX_VALUE is greater than MAX_VALUE minus one, so incrementing it is the single
            // overflowing case.
            if (greaterThan(a, subtract(MAX_VALUE, ONE))) {
                throw new ArithmeticException2("Owerflow: op_Increment");
            }
        }
        return new UInt64(a.value + 1);
    }

    public static UInt64 and(UInt64 a, UInt64 b) {
        return new UInt64(a.value & b.value);
    }

    public static UInt64 or(UInt64 a, UInt64 b) {
        return new UInt64(a.value | b.value);
    }

    public static UInt64 xor(UInt64 a, UInt64 b) {
        return new UInt64(a.value ^ b.value);
    }

    public static UInt64 add(UInt64 a, UInt64 b) {
        UInt64 r = new UInt64(a.value + b.value);
        if (checkOverflow) {
            // Unsigned wraparound makes the sum smaller than an operand; for example, MAX_VALUE
            // plus 2 wraps to 1, which is less than 2.
            if (greaterThan(a, ZERO) && greaterThan(b, ZERO)) {
                if (lessThan(r, a) || lessThan(r, b)) {
                    throw new ArithmeticException2("Owerflow: op_Addition");
                }
            }
        }
        return r;
    }

    public static UInt64 subtract(UInt64 a, UInt64 b) {
        if (checkOverflow) {
            if (lessThan(a, b)) {
                throw new ArithmeticException2("Underflow: op_Subtraction");
            }
        }
        return new UInt64(a.value - b.value);
    }

    public static UInt64 multiply(UInt64 a, UInt64 b) {
        // A zero operand returns early, which also keeps the divide call below from ever receiving
        // a zero divisor.
        if (compareUnsigned(a.value, ZERO.value) == 0 || compareUnsigned(b.value, ZERO.value) == 0) {
            return ZERO;
        }
        // r holds the low 64 bits of the product. Dividing it back by b and comparing the result
        // with a shows lost bits when checkOverflow is set.
        long r = a.value * b.value;
        UInt64 r2 = new UInt64(r);
        UInt64 r3 = divide(r2, b);
        if (checkOverflow) {
            if (notEquals(a, r3)) {
                throw new ArithmeticException2("Owerflow: op_Multiply");
            }
        }
        return new UInt64(r);
    }

    public static UInt64 divide(UInt64 a, UInt64 b) {
        if (b.equals(ZERO)) {
            throw new ArithmeticException2("Division by zero");
        }
        long value1 = a.value;
        long value2 = b.value;
        // A divisor of 2^63 or more fits into any 64-bit dividend at most once, so the quotient is
        // 1 when the dividend is not smaller and 0 otherwise.
        if (value2 < 0) {
            if (compareUnsigned(value1, value2) < 0) {
                return ZERO;
            } else {
                return ONE;
            }
        }
        // Both operands lie in the signed range here, so ordinary division already gives the
        // unsigned result.
        if (value1 >= 0) {
            return new UInt64(value1 / value2);
        }
        // Unsigned division: divide the halved dividend, then correct the quotient by one
        long q = ((value1 >>> 1) / value2) << 1;
        // The estimate q is at most one below the true quotient, so r is below 2 * value2 and one
        // comparison finishes the job. Example: for 2^64-1 divided by 10, the estimate is
        // 1844674407370955160 and r is 15, so the quotient becomes 1844674407370955161.
        long r = value1 - (q * value2);
        return new UInt64(q + (compareUnsigned(r, value2) >= 0 ? 1 : 0));
    }

    public static UInt64 remainder(UInt64 a, UInt64 b) {
        if (b.equals(ZERO)) {
            throw new ArithmeticException2("Division by zero");
        }
        long value1 = a.value;
        long value2 = b.value;
        if (value2 < 0) {
            // With a divisor of 2^63 or more, the quotient is 0 or 1, so the remainder is either
            // the dividend itself or the dividend minus the divisor.
            if (compareUnsigned(value1, value2) < 0) {
                return new UInt64(value1);
            } else {
                return new UInt64(value1 - value2);
            }
        }
        if (value1 >= 0) {
            return new UInt64(value1 % value2);
        }
        // Unsigned remainder: estimate the quotient from the halved dividend, then correct once
        long q = ((value1 >>> 1) / value2) << 1;
        long r = value1 - (q * value2);
        // Uses the same estimate as divide and subtracts value2 once when r is not below it. For
        // 2^64-1 divided by 10, that leaves 15 - 10 = 5.
        return new UInt64(r - (compareUnsigned(r, value2) >= 0 ? value2 : 0));
    }

    public static UInt64 shiftRight(UInt64 a, int b) {
        // The logical shift fills with zeros, as unsigned values require. Java uses only the low
        // six bits of b, so a shift by 64 leaves the value unchanged, and the same holds for
        // shiftLeft.
        return new UInt64(a.value >>> b);
    }

    public static UInt64 shiftLeft(UInt64 a, int b) {
        return new UInt64(a.value << b);
    }

    public static boolean notEquals(UInt64 left, UInt64 right) {
        return !left.value.equals(right.value);
    }

    public static boolean greaterThan(UInt64 left, UInt64 right) {
        return compareUnsigned(left.value, right.value) > 0;
    }

    public static boolean lessThan(UInt64 left, UInt64 right) {
        return compareUnsigned(left.value, right.value) < 0;
    }

    @Override
    public int compareTo(Object o) {
        // A non-UInt64 argument fails the cast with ClassCastException. A null argument throws
        // NullPointerException when its value is read.
        return compareTo((UInt64) o);
    }
}
