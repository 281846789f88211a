/*
 * Represents an unsigned 64-bit integer whose bits are held in a boxed signed long, so values from
 * 2^63 up appear negative and every ordering goes through compareUnsigned. Text is parsed digit by
 * digit against per-radix limit tables that the static block builds once. Arithmetic wraps modulo
 * 2^64. When the shared checkedContext flag is set, increment, add, subtract and multiply throw on
 * overflow or underflow instead. Division and remainder emulate unsigned division with signed
 * operations, and multiply's overflow check reuses divide.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.numbers.NumberFormatter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArithmeticException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

/**
 * An unsigned 64-bit integer value stored in a signed {@code long}.
 */
public class BigNumber extends java.lang.Number implements java.lang.Comparable {

    /**
     * For each radix 2–36, the largest running total that can still take one more digit,
     * floor((2^64−1)/radix); in base 10 this is 1844674407370955161.
     */
    private final static long[] maxValueByBase;
    /**
     * The largest digit allowed after that total, (2^64−1) mod radix; this is 5 in base 10.
     */
    private final static int[] maxDigitByBase;
    /**
     * The digit count of Long.MAX_VALUE in each radix (19 in base 10); parse starts its overflow
     * checks one position before this.
     */
    private final static int[] maxLengthByBase;

    static {
        // Static initialisers run in textual order, so these tables are filled before MaxValue's
        // string constructor calls parse; Zero and One are still unassigned while this block runs.
        maxValueByBase = new long[37];
        maxDigitByBase = new int[37];
        maxLengthByBase = new int[37];
        for (int base = 2; base <= 36; ++base) {
            // −1 has all 64 bits set, which is 2^64−1 read as unsigned.
            maxValueByBase[base] = BigNumber.divide(new BigNumber(-1), new BigNumber(base)).value;
            maxDigitByBase[base] = (int) BigNumber.remainder(new BigNumber(-1), new BigNumber(base)).value.longValue();
            maxLengthByBase[base] = Long.toString(Long.MAX_VALUE, base).length();
        }
    }

    public BigNumber(Long value) {
        this.value = value;
    }

    public BigNumber(long value) {
        this.value = value;
    }

    public BigNumber(int value) {
        this.value = (long) value;
    }

    /**
     * Accepts only unsigned digits. A "0x" or "0X" prefix selects base 16 and drops one trailing
     * uppercase L; anything else is base 10, and a sign or other non-digit makes parse throw
     * OverflowException.
     */
    public BigNumber(String value) {
        if (value.startsWith("0x") || value.startsWith("0X")) {
            String v = value.substring(2);
            if (v.endsWith("L"))
                v = v.substring(0, v.length() - 1);
            this.value = BigNumber.parse(v, 16);
        } else {
            this.value = BigNumber.parse(value, 10);
        }
    }

    /**
     * Raw 64 bits; equals and hashCode rely on the boxed Long.
     */
    private Long value;

    // When set, arithmetic operations check for overflow and underflow
    private static boolean checkedContext = false;

    @Override
    public byte byteValue() {
        // The narrowing conversions keep the low bits, so MaxValue gives −1 for byte, short, int
        // and long.
        return value.byteValue();
    }

    @Override
    public short shortValue() {
        return value.shortValue();
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public float floatValue() {
        // Goes through the text from toString rather than the signed long, so MaxValue becomes
        // about 1.8e19 instead of −1; that text must parse as a Java number.
        return Float.parseFloat(this.toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }

    public int compare(BigNumber comp) {
        long x = value;
        long y = comp.value;
        return compareUnsigned(x, y);
    }

    private static int compareUnsigned(long x, long y) {
        // Flipping the sign bit maps unsigned order onto signed order: −1 (2^64−1) becomes
        // Long.MAX_VALUE and 1 becomes negative, so −1 compares greater than 1.
        x = x ^ 0x8000000000000000L;
        y = y ^ 0x8000000000000000L;
        return x < y ? -1 : (x > y ? 1 : 0);
    }


    public boolean valueEquals(BigNumber obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return this.value.equals(obj.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != TypeCast.toType(BigNumber.class)) {
            return false;
        }
        return valueEquals((BigNumber) obj);
    }

    @Override
    public int hashCode() {
        int hash = value.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return NumberFormatter.format(null, this, NumberFormatInfo2.getCurrentInfo());
    }

    /**
     * Decides whether runningTotal*radix+digit would exceed 2^64−1 without computing it. In base
     * 10 a total of 1844674407370955161 still accepts a digit up to 5, so parsing
     * 18446744073709551616 fails on its final 6.
     */
    private static boolean willOverflow(long runningTotal, int digit, int radix) {
        if (runningTotal >= 0L) {
            if (runningTotal < maxValueByBase[radix]) {
                return false;
            }
            if (runningTotal > maxValueByBase[radix]) {
                return true;
            }
            // runningTotal == maxValueByBase[radix]
            return digit > maxDigitByBase[radix];
        } else {
            // MSB set; runningTotal is "negative" and definitely greater
            // than maxValueByBase.
            return true;
        }
    }

    /**
     * Requires a radix of 2–36, the range the tables cover. The total wraps like a long, so the
     * result is the unsigned value's bit pattern; empty input or a non-digit throws
     * OverflowException.
     */
    public static long parse(String s, int radix) {
        if (s.length() == 0) {
            throw new OverflowException("empty string");
        }
        int maxLength = maxLengthByBase[radix]-1;
        long runningTotal = 0L; // running total of the value parsed so far
        for (int i=0; i<s.length(); ++i) {
            int digit = digitValue(s.charAt(i), radix);
            if (digit == -1) {
                throw new OverflowException(s);
            }
            // The check starts once one digit fewer has been read than Long.MAX_VALUE has; in base
            // 10, 18 digits always fit.
            if (i>=maxLength && willOverflow(runningTotal, digit, radix)) {
                throw new OverflowException("Too large for unsigned long: " + s);
            }
            runningTotal = (runningTotal * radix) + digit;
        }
        return runningTotal;
    }

    /**
     * Fast paths cover radix 8, 10 and 16. Any character they reject, and every other radix, falls
     * through to Character.digit, which also accepts non-ASCII Unicode digits and returns −1 for
     * invalid ones.
     */
    private static int digitValue(char c, int radix) {
        switch (radix) {
            case 8: {
                if (c >= '0' && c <= '7')
                    return c - '0';
                break;
            }
            case 10: {
                if (c >= '0' && c <= '9')
                    return c - '0';
                break;
            }
            case 16: {
                if (c >= '0' && c <= '9')
                    return c - '0';
                else if (c >= 'A' && c <= 'F')
                    return c - 'A' + 10;
                else if (c >= 'a' && c <= 'f')
                    return c - 'a' + 10;
                break;
            }
        }
        return Character.digit(c, radix);
    }

    public static BigNumber increment(BigNumber value) {
        // Only MaxValue exceeds MaxValue−1, so checked mode throws just for it; unchecked,
        // MaxValue wraps to 0.
        if (BigNumber.checkedContext && BigNumber.greaterThan(value, BigNumber.subtract(BigNumber.MaxValue, BigNumber.One))) {
            throw new ArithmeticException("Owerflow: op_Increment");
        }
        return new BigNumber(value.value + 1);
    }

    public static BigNumber bitwiseAnd(BigNumber x, BigNumber y) {
        return new BigNumber(x.value & y.value);
    }

    public static BigNumber bitwiseOr(BigNumber x, BigNumber y) {
        return new BigNumber(x.value | y.value);
    }

    public static BigNumber bitwiseXor(BigNumber x, BigNumber y) {
        return new BigNumber(x.value ^ y.value);
    }

    public static BigNumber add(BigNumber x, BigNumber y) {
        BigNumber res = new BigNumber(x.value + y.value);
        // A wrapped unsigned sum is smaller than its operands: MaxValue + 1 gives 0, which is less
        // than MaxValue.
        if (BigNumber.checkedContext && BigNumber.greaterThan(x, BigNumber.Zero) && BigNumber.greaterThan(y, BigNumber.Zero) && (BigNumber.lessThan(res, x) || BigNumber.lessThan(res, y))) {
            throw new ArithmeticException("Owerflow: op_Addition");
        }
        return res;
    }

    public static BigNumber subtract(BigNumber x, BigNumber y) {
        // Unchecked, 3 − 5 wraps to 2^64−2.
        if (BigNumber.checkedContext && BigNumber.lessThan(x, y)) {
            throw new ArithmeticException("Underflow: op_Subtraction");
        }
        return new BigNumber(x.value - y.value);
    }

    public static BigNumber multiply(BigNumber x, BigNumber y) {
        // Zero returns early, which also keeps the later check from dividing by zero.
        if (BigNumber.compareUnsigned(x.value, BigNumber.Zero.value) == 0 || BigNumber.compareUnsigned(y.value, BigNumber.Zero.value) == 0) {
            return BigNumber.Zero;
        } else {
            long result = x.value * y.value;
            // If the product wrapped, dividing it back by y does not restore x: 2^32 × 2^32 wraps
            // to 0, and 0 / 2^32 is 0, not 2^32. This division runs even when checkedContext is
            // off.
            BigNumber toCheckX = BigNumber.divide(new BigNumber(result), y);
            if (BigNumber.checkedContext && BigNumber.notEquals(x, toCheckX)) {
                throw new ArithmeticException("Owerflow: op_Multiply");
            }
            return new BigNumber(result);
        }
    }

    public static BigNumber divide(BigNumber x, BigNumber y) {
        if (y.valueEquals(BigNumber.Zero)) {
            throw new ArithmeticException("Division by zero");
        }
        long n = x.value;
        long d = y.value;
        // A divisor with the top bit set is at least 2^63, so the quotient can only be 0 or 1.
        if (d < 0) {
            // Answer should be 0 or 1
            if (BigNumber.compareUnsigned(n, d) < 0) {
                return BigNumber.Zero;
            } else {
                return BigNumber.One;
            }
        }
        // Cannot overflow as d>0 and n>=0
        if (n >= 0) {
            return new BigNumber(n / d);
        }
        // Approximate the result using unsigned division
        long q = (n >>> 1) / d << 1;
        // Correct the approximation
        long r = n - q * d;
        // A remainder still at least d means one more d fits, so 15 ≥ 10 raises q to
        // 1844674407370955161.
        if (BigNumber.compareUnsigned(r, d) >= 0) {
            ++q;
        }
        return new BigNumber(q);
    }

    public static BigNumber remainder(BigNumber x, BigNumber y) {
        if (y.valueEquals(BigNumber.Zero)) {
            throw new ArithmeticException("Division by zero");
        }
        long n = x.value;
        long d = y.value;
        // Same cases as divide: with d ≥ 2^63 the remainder is either n itself or n − d.
        if (d < 0) {
            if (BigNumber.compareUnsigned(n, d) < 0) {
                return new BigNumber(n);
            } else {
                return new BigNumber(n - d);
            }
        }
        if (n >= 0) {
            return new BigNumber(n % d);
        }
        // Reuses divide's approximation; subtracting d once corrects the remainder when the
        // quotient came out one too small.
        long q = (n >>> 1) / d << 1;
        long r = n - q * d;
        return new BigNumber(r - (BigNumber.compareUnsigned(r, d) >= 0 ? d : 0));
    }

    public static BigNumber shiftRight(BigNumber x, int y) {
        // The unsigned shift fills with zeros. Java uses only the low six bits of y, so shifting
        // by 64 leaves x unchanged.
        return new BigNumber(x.value >>> y);
    }

    public static BigNumber shiftLeft(BigNumber x, int y) {
        return new BigNumber(x.value << y);
    }

    public static boolean notEquals(BigNumber x, BigNumber y) {
        return !x.value.equals(y.value);
    }

    public static boolean greaterThan(BigNumber x, BigNumber y) {
        return BigNumber.compareUnsigned(x.value, y.value) > 0;
    }

    public static boolean lessThan(BigNumber x, BigNumber y) {
        return BigNumber.compareUnsigned(x.value, y.value) < 0;
    }

    /**
     * Parsed through the string constructor, which needs the static tables; it holds the same bits
     * as new BigNumber(-1).
     */
    public static BigNumber MaxValue = new BigNumber("18446744073709551615");

    public static BigNumber Zero = new BigNumber((long) 0);

    public static BigNumber One = new BigNumber((long) 1);

    @Override
    public int compareTo(Object rhs) {
        // A non-BigNumber argument throws ClassCastException.
        return compare((BigNumber) rhs);
    }
}
