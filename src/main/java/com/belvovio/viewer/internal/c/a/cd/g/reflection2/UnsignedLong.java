package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.exceptions2.ArithmeticOverflowException;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.ported.runtime.dotnet.system.helpers.ValueFormatter;

/**
 * Represents an unsigned long integer.
 */
public class UnsignedLong extends Number implements Comparable {
    /**
     * Indexed by radix and filled only for 2 to 36, so parseUnsigned needs a radix in that range.
     * For radix 10, maxByBase is 1844674407370955161 and maxRemainderByBase is 5: the quotient and
     * remainder of 2^64−1 divided by 10.
     */
    private static final long[] maxByBase = new long[37];
    private static final int[] maxRemainderByBase = new int[37];
    /**
     * Digits of Long.MAX_VALUE in each radix, 19 for radix 10. One fewer than that many leading
     * digits of a string are appended without the limit test.
     */
    private static final int[] digitCountByBase = new int[37];
    /**
     * While false, increment, add, subtract and multiply wrap modulo 2^64 instead of throwing.
     */
    private static boolean checkOverflow = false;

    static {
        // This block must stay above MaxValue, whose string constructor parses through these
        // tables. new UnsignedLong(-1L) is 2^64−1, with all bits set.
        for (int i = 2; i <= 36; i++) {
            maxByBase[i] = divide(new UnsignedLong(-1L), new UnsignedLong((long) i)).value;
            maxRemainderByBase[i] = (int) remainder(new UnsignedLong(-1L), new UnsignedLong((long) i)).value;
            digitCountByBase[i] = Long.toString(Long.MAX_VALUE, i).length();
        }
    }

    /**
     * Stored as the bit pattern -1L, so longValue() returns -1 for it.
     */
    public static UnsignedLong MaxValue = new UnsignedLong("18446744073709551615");

    public static UnsignedLong Zero = new UnsignedLong(0L);

    public static UnsignedLong One = new UnsignedLong(1L);

    /**
     * The 64 bits are kept as they are, so values of 2^63 and above are held as negative longs.
     */
    private final long value;

    /**
     * Initializes a new instance of the UnsignedLong class to the specified
     * value.
     * 
     * @param value
     *            A 64-bit signed integer.
     */
    public UnsignedLong(long value) {
        // Any long is accepted as a bit pattern, so -1L means 2^64−1.
        this.value = value;
    }

    /**
     * Initializes a new instance of the UnsignedLong class to the specified
     * value.
     * 
     * @param value
     *            A 32-bit signed integer.
     */
    public UnsignedLong(int value) {
        // The int is sign-extended, so new UnsignedLong(-1) is 2^64−1, not 2^32−1.
        this.value = (value);
    }

    /**
     * Initializes a new instance of the UnsignedLong class using the specified
     * string.
     * 
     * @param value
     *            A string that represents a number to convert.
     */
    public UnsignedLong(String value) {
        // A null value fails here. A trailing "L" is stripped only after a hex prefix. "0x" alone
        // leaves an empty string, which parseUnsigned rejects.
        if (value.startsWith("0x") || value.startsWith("0X")) {
            String hex = value.substring(2);
            if (hex.endsWith("L")) {
                hex = hex.substring(0, hex.length() - 1);
            }
            this.value = parseUnsigned(hex, 16);
        } else {
            this.value = parseUnsigned(value, 10);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte byteValue() {
        // Narrowing keeps only the low bits. MaxValue gives -1 here, and also from shortValue,
        // intValue and longValue.
        return (byte) this.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short shortValue() {
        return (short) this.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int intValue() {
        return (int) this.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long longValue() {
        return this.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float floatValue() {
        // Converted from the decimal text rather than from the raw bits, which are negative for
        // values of 2^63 and above.
        return Float.parseFloat(this.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }

    /**
     * Compares this UnsignedLong to the specified UnsignedLong object.
     * 
     * @param value
     *            An object to compare.
     * @return A number indicating the relationship this instance to value.
     */
    public int compareWith(UnsignedLong value) {
        return compareUnsigned(this.value, value.value);
    }

    /**
     * Compares two longs as unsigned values.
     */
    private static int compareUnsigned(long lhs, long rhs) {
        // Flipping the sign bit maps unsigned order onto signed order: 0 becomes Long.MIN_VALUE
        // and 2^64−1 becomes Long.MAX_VALUE.
        lhs ^= 0x8000000000000000l;
        rhs ^= 0x8000000000000000l;
        return lhs < rhs ? -1 : lhs > rhs ? 1 : 0;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified
     * UnsignedLong value.
     * 
     * @param value
     *            An UnsignedLong object to compare to this instance.
     * @return true if value is equal to this instance; otherwise, false.
     */
    public boolean equalsValue(UnsignedLong value) {
        if (this == value) {
            return true;
        }
        if (DelegateUtils.areSame((Object) null, value)) {
            return false;
        }
        if (DelegateUtils.areSame(this, value)) {
            return true;
        }
        return this.value == value.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsignedLong)) {
            return false;
        }
        return equalsValue((UnsignedLong) obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Same mix as Long.hashCode of the bits, so values that are equal also hash alike.
        return (int) (this.value ^ (this.value >>> 32));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String toString() {
        return ValueFormatter.format((String) null, (Object) this,
                NumberFormatInfo2.getInstance());
    }

    /**
     * Tells whether appending digit c to acc would exceed the unsigned range.
     */
    private static boolean exceedsLimit(long acc, int c, int radix) {
        // A negative acc is at least 2^63 as unsigned, so multiplying it by any radix of 2 or more
        // already overflows.
        if (acc < 0) {
            return true;
        } else if (acc < maxByBase[(radix)]) {
            return false;
        } else if (acc > maxByBase[(radix)]) {
            return true;
        } else {
            // At exactly the limit, only digits up to the remainder fit. In radix 10,
            // 1844674407370955161 followed by 5 is 2^64−1; followed by 6 it overflows.
            return c > maxRemainderByBase[(radix)];
        }
    }

    /**
     * Parses an unsigned value written in the given radix.
     */
    public static long parseUnsigned(String s, int radix) {
        long acc = 0;
        // An empty string and a non-digit character are both reported as OverflowException2. No
        // sign, whitespace or prefix is accepted.
        if (s.length() == 0) {
            throw new OverflowException2("empty string");
        }
        // With radix 10, the first 18 digits are appended unchecked, since no 18-digit number
        // reaches 2^64−1. From the 19th digit on, exceedsLimit decides.
        int limit = digitCountByBase[radix] - 2;
        for (int i = 0; i < s.length(); i++) {
            int c = digitValue(s.charAt(i), radix);
            if (c == -1) {
                throw new OverflowException2(s);
            }
            if (i > limit && exceedsLimit(acc, c, radix)) {
                throw new OverflowException2("Too large for unsigned long: " + s);
            }
            acc = acc * radix + c;
        }
        // The result is the bit pattern, which is negative for values of 2^63 and above.
        return acc;

    }

    /**
     * Returns the value of a digit in the given radix, or -1.
     */
    private static int digitValue(char c, int radix) {
        // These are fast paths for ASCII digits in radixes 16, 10 and 8. Anything they reject, and
        // every other radix, falls through to Character.digit, which also accepts non-ASCII
        // Unicode digits.
        switch (radix) {
        case 16:
            if (c < '0' || c > '9') {
                if (c >= 'A' && c <= 'F') {
                    return c - 'A' + 10;
                }
                if (c >= 'a' && c <= 'f') {
                    return c - 'a' + 10;
                }
            } else {
                return c - '0';
            }
            break;
        case 10:
            if (c >= '0' && c <= '9') {
                return c - '0';
            }
            break;
        case 8:
            if (c >= '0' && c <= '7') {
                return c - '0';
            }

        }
        return Character.digit(c, radix);
    }

    /**
     * Increments the value of an UnsignedLong object by 1.
     * 
     * @param a
     *            A UnsignedLong object.
     * @return The value of a plus 1.
     */
    public static UnsignedLong increment(UnsignedLong a) {
        // With checking on, only MaxValue is rejected; otherwise MaxValue wraps to 0.
        if (checkOverflow && greaterThan(a, subtract(MaxValue, One))) {
            throw new ArithmeticOverflowException("Overflow: op_Increment");
        } else {
            return new UnsignedLong(a.value + 1);
        }
    }

    /**
     * Performs a bitwise And operation on two UnsignedLong values.
     * 
     * @param a
     *            An UnsignedLong value.
     * @param b
     *            An UnsignedLong value.
     * @return An UnsignedLong value whose bits are set to 1 if the bits in
     *         a are set to 1 and the corresponding bits in b are set
     *         to 1. Otherwise the bits are set to 0.
     */
    public static UnsignedLong bitwiseAnd(UnsignedLong a, UnsignedLong b) {
        return new UnsignedLong(a.value & b.value);
    }

    /**
     * Performs a bitwise Or operation on two UnsignedLong values.
     * 
     * @param a
     *            An UnsignedLong value.
     * @param b
     *            An UnsignedLong value.
     * @return An UnsignedLong value whose bits are set to 1 if the bits in
     *         a are set to 1 or the corresponding bits in b are set
     *         to 1. Otherwise the bits are set to 0.
     */
    public static UnsignedLong bitwiseOr(UnsignedLong a, UnsignedLong b) {
        return new UnsignedLong(a.value | b.value);
    }

    /**
     * Performs a bitwise exclusive Or (ExclOr) operation on two UnsignedLong
     * values.
     * 
     * @param a
     *            An UnsignedLong value.
     * @param b
     *            An UnsignedLong value.
     * @return An UnsignedLong value whose bits are set to 1 if the
     *         corresponding bits in a and b differ. If the
     *         corresponding bits are identical, the bit is set to 0.
     */
    public static UnsignedLong bitwiseXor(UnsignedLong a, UnsignedLong b) {
        return new UnsignedLong(a.value ^ b.value);
    }

    /**
     * Adds two UnsignedLong values.
     * 
     * @param a
     *            A UnsignedLong.
     * @param b
     *            A UnsignedLong.
     * @return The sum of a and b.
     */
    public static UnsignedLong add(UnsignedLong a, UnsignedLong b) {
        UnsignedLong result = new UnsignedLong(a.value + b.value);
        // Unsigned addition wrapped exactly when the result is smaller than an operand.
        if (checkOverflow && greaterThan(a, Zero) && greaterThan(b, Zero) && (lessThan(result, a) || lessThan(result, b))) {
            throw new ArithmeticOverflowException("Owerflow: op_Addition");
        }
        return result;
    }

    /**
     * Subtracts one UnsignedLong value from another.
     * 
     * @param a
     *            A UnsignedLong.
     * @param b
     *            A UnsignedLong.
     * @return The result of subtracting b from a.
     */
    public static UnsignedLong subtract(UnsignedLong a, UnsignedLong b) {
        // Without checking, 0 − 1 yields 2^64−1.
        if (checkOverflow && lessThan(a, b)) {
            throw new ArithmeticOverflowException("Underflow: op_Subtraction");
        }
        return new UnsignedLong(a.value - b.value);
    }

    /**
     * Multiplies two UnsignedLong values.
     * 
     * @param a
     *            A UnsignedLong.
     * @param b
     *            A UnsignedLong.
     * @return The product of a multiplied by b.
     */
    public static UnsignedLong multiply(UnsignedLong a, UnsignedLong b) {
        // Zero operands return early, which also keeps the division check below from dividing by
        // zero.
        if (compareUnsigned(a.value, Zero.value) == 0 || compareUnsigned(b.value, Zero.value) == 0) {
            return Zero;
        }
        // The low 64 bits of a product are the same for signed and unsigned operands.
        long c = a.value * b.value;
        UnsignedLong result = new UnsignedLong(c);
        UnsignedLong checkResult = divide(result, b);
        if (checkOverflow && notEquals(a, checkResult)) {
            throw new ArithmeticOverflowException("Owerflow: op_Multiply");
        }
        return result;
    }

    /**
     * Divides one UnsignedLong value by another.
     * 
     * @param a
     *            A UnsignedLong.
     * @param b
     *            A UnsignedLong.
     * @return The quotient of a divided by b.
     */
    public static UnsignedLong divide(UnsignedLong a, UnsignedLong b) {
        // Division by zero throws whether or not checkOverflow is set.
        if (b.equalsValue(Zero)) {
            throw new ArithmeticOverflowException("Division by zero");
        }
        long dividend = a.value;
        long divisor = b.value;
        // A negative divisor is at least 2^63, so the quotient can only be 0 or 1.
        if (divisor < 0) {
            if (compareUnsigned(dividend, divisor) < 0) {
                return Zero;
            } else {
                return One;
            }
        } else {
            if (dividend >= 0) {
                return new UnsignedLong(dividend / divisor);
            } else {
                // Halving the dividend unsigned, dividing, then doubling falls short by at most
                // one, and the remainder test corrects that. For 2^64−1 over 10:
                // 922337203685477580 × 2 = 1844674407370955160, the remainder 15 is ≥ 10, so the
                // result is 1844674407370955161.
                long quotient = ((dividend >>> 1) / divisor) << 1;
                long rem = dividend - quotient * divisor;
                return new UnsignedLong(quotient + (compareUnsigned(rem, divisor) >= 0 ? 1 : 0));
            }
        }
    }

    /**
     * Divides one UnsignedLong value by another and returns the remainder.
     * 
     * @param a
     *            A UnsignedLong.
     * @param b
     *            A UnsignedLong.
     * @return The remainder resulting from a divided by b.
     */
    public static UnsignedLong remainder(UnsignedLong a, UnsignedLong b) {
        if (b.equalsValue(Zero)) {
            throw new ArithmeticOverflowException("Division by zero");
        }
        long dividend = a.value;
        long divisor = b.value;
        if (divisor < 0) {
            if (compareUnsigned(dividend, divisor) < 0) {
                return new UnsignedLong(dividend);
            } else {
                return new UnsignedLong(dividend - divisor);
            }
        } else {
            if (dividend >= 0) {
                return new UnsignedLong(dividend % divisor);
            } else {
                // Same estimate as in divide. For 2^64−1 modulo 10 this gives 15 − 10 = 5.
                long quotient = ((dividend >>> 1) / divisor) << 1;
                long rem = dividend - quotient * divisor;
                return new UnsignedLong(rem - (compareUnsigned(rem, divisor) >= 0 ? divisor : 0));
            }
        }
    }

    /**
     * Shifts an UnsignedLong value right a specified number of bits.
     * 
     * @param a
     *            A UnsignedLong.
     * @param n
     *            The number of bits to shift a to the right.
     * @return The value of a shifted right by n bits.
     */
    public static UnsignedLong shiftRight(UnsignedLong a, int n) {
        // Java uses only the low 6 bits of n, so shifting by 64 returns a unchanged.
        return new UnsignedLong(a.value >>> n);
    }

    /**
     * Shifts an UnsignedLong value left a specified number of bits.
     * 
     * @param a
     *            A UnsignedLong.
     * @param n
     *            The number of bits to shift a to the left.
     * @return The value of a shifted left by n bits.
     */
    public static UnsignedLong shiftLeft(UnsignedLong a, int n) {
        // As in shiftRight, n is taken modulo 64, and bits shifted past bit 63 are lost.
        return new UnsignedLong(a.value << n);
    }

    /**
     * Determines whether two specified UnsignedLong values are not equal.
     * 
     * @param a
     *            A UnsignedLong.
     * @param b
     *            A UnsignedLong.
     * @return <b>true</b> if a and b are not equal; otherwise, <b>
     *         false</b>.
     */
    public static boolean notEquals(UnsignedLong a, UnsignedLong b) {
        return a.value != b.value;
    }

    /**
     * Returns a value indicating whether a specified UnsignedLong object is
     * greater than another specified UnsignedLong object.
     * 
     * @param v1
     *            An UnsignedLong object to compare to v2.
     * @param v2
     *            An UnsignedLong object to compare to v1.
     * @return true if v1 is greater than v2; otherwise, false.
     */
    public static boolean greaterThan(UnsignedLong v1, UnsignedLong v2) {
        return compareUnsigned(v1.value, v2.value) > 0;
    }

    /**
     * Returns a value indicating whether a specified UnsignedLong object is
     * less than another specified UnsignedLong object.
     * 
     * @param v1
     *            An UnsignedLong object to compare to v2.
     * @param v2
     *            An UnsignedLong object to compare to v1.
     * @return true if v1 is less than v2; otherwise, false.
     */
    public static boolean lessThan(UnsignedLong v1, UnsignedLong v2) {
        return compareUnsigned(v1.value, v2.value) < 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Object obj) {
        // A null argument, or one of another type, throws rather than comparing.
        return compareWith((UnsignedLong) obj);
    }
}
