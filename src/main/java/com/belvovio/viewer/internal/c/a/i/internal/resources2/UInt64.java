/*
 * Wraps a raw 64-bit pattern and treats it as an unsigned number in the range 0 to 2^64 - 1.
 * Comparison, division, remainder and text conversion reinterpret the signed `long` bits as
 * unsigned. The static block fills per-radix overflow tables that `parseUnsigned` and the string
 * constructor depend on. The shared `checkedArithmetic` flag decides whether `increment`,
 * `decrement`, `add`, `subtract` and `multiply` throw on wraparound or silently wrap.
 * Culture-aware parse and format calls go to `NumberParser` and `NumberFormatter`.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArithmeticException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberParser;

public class UInt64 extends Number implements Comparable
{
    /**
     * Indexed by radix 2 to 36. The entry holds the unsigned quotient of (2^64 - 1) by the radix.
     * For radix 10 this is 1844674407370955161, and the matching `maxLastDigits` entry is 5.
     */
    private static final long[] maxValues = new long[37];
    private static final int[] maxLastDigits = new int[37];
    private static final int[] maxDigitCounts = new int[37];
    /**
     * Process-wide static state shared by all instances and threads. Changing it affects every
     * later arithmetic call.
     */
    private static boolean checkedArithmetic = false;

    /**
     * Raw bits; the unsigned value 2^64 - 1 is stored as -1.
     */
    private final long value;

    public static final String MAX_VALUE_TEXT = "18446744073709551615";
    public static UInt64 MaxValue;
    public static UInt64 Zero;
    public static UInt64 One;

    // The tables are filled before MaxValue, Zero and One are assigned.
    static
    {
        for (int radix = Character.MIN_RADIX; radix <= Character.MAX_RADIX; radix++)
        {
            // Computed with `divide` and `remainder` because the signed `/` and `%` would treat -1
            // as negative.
            maxValues[radix] = UInt64.divide(new UInt64(-1L), new UInt64((long) radix)).value;
            maxLastDigits[radix] = (int) (UInt64.remainder(new UInt64(-1L), new UInt64((long) radix)).value);
            // This counts the digits of Long.MAX_VALUE, not of the unsigned maximum: 19 for radix
            // 10 and 16 for radix 16. parseUnsigned skips the overflow check only for the first
            // count - 1 digits.
            maxDigitCounts[radix] = Long.toString(Long.MAX_VALUE, radix).length();
        }

        MaxValue = new UInt64(MAX_VALUE_TEXT);
        Zero = new UInt64(0L);
        One = new UInt64(1L);
    }

    public UInt64(long uint)
    {
        this.value = uint;
    }

    /**
     * The `int` is sign-extended, so `new UInt64(-1)` yields the maximum value 2^64 - 1, not 2^32
     * - 1.
     */
    public UInt64(int uint)
    {
        this.value = uint;
    }

    public UInt64(String uint)
    {
        // A "0x" or "0X" prefix selects radix 16, and a trailing "L" is dropped only in that
        // branch. Text without the prefix is parsed as decimal. A leading sign in either form
        // fails as an invalid digit.
        if (uint.startsWith("0x") || uint.startsWith("0X"))
        {
            uint = uint.substring(2);
            if (uint.endsWith("L"))
            {
                uint = uint.substring(0, uint.length() - 1);
            }

            this.value = parseUnsigned(uint, 16);
        }
        else
        {
            this.value = parseUnsigned(uint, 10);
        }
    }

    public static boolean getCheckedArithmetic()
    {
        return checkedArithmetic;
    }

    /**
     * This function sets up the metadata to know if the
     * arithmetical operations should be checked or not.
     */
    public static void setCheckedArithmetic(boolean value)
    {
        checkedArithmetic = value;
    }

    @Override
    public byte byteValue()
    {
        return (byte) this.value;
    }

    @Override
    public short shortValue()
    {
        return (short) this.value;
    }

    @Override
    public int intValue()
    {
        return (int) this.value;
    }

    @Override
    public long longValue()
    {
        return this.value;
    }

    @Override
    public float floatValue()
    {
        // Converts through the formatted text from `toString()`, so values at or above 2^63 become
        // large positive numbers instead of negative ones.
        return Float.parseFloat(toString());
    }

    @Override
    public double doubleValue()
    {
        return Double.parseDouble(toString());
    }

    public int compareUnsignedTo(UInt64 obj)
    {
        return UInt64.compareUnsigned(this.value, obj.value);
    }

    private static int compareUnsigned(long x, long y)
    {
        // Flipping the sign bit maps unsigned order onto signed order. For example, -1 (unsigned
        // maximum) becomes `Long.MAX_VALUE`, and 0 becomes `Long.MIN_VALUE`.
        x = x ^ Long.MIN_VALUE;
        y = y ^ Long.MIN_VALUE;

        return x < y ? -1 : x > y ? 1 : 0;
    }

    public boolean valueEquals(UInt64 another)
    {
        if (this == another)
        {
            return true;
        }
        if (TypeNames.referenceEquals(null, another))
        {
            return false;
        }
        if (TypeNames.referenceEquals(this, another))
        {
            return true;
        }

        // Compares raw bits, which is identical for signed and unsigned views.
        return this.value == another.value;
    }

    @Override
    public boolean equals(Object obj)
    {
        return this == obj || obj instanceof UInt64 && valueEquals((UInt64) obj);

    }

    @Override
    public int hashCode()
    {
        // Same mixing of the two 32-bit halves as `Long.hashCode`, so equal values hash equally.
        return (int) (this.value ^ (this.value >>> 32));
    }
    /// <summary>
    /// Returns the TypeCode for value type <see cref="T:System.UInt64"/>.
    /// </summary>
    /// <returns>
    /// The enumerated constant is <see cref="F:System.TypeCode.UInt64"/>.
    /// </returns>

    public int getTypeCode()
    {
        return 12;
    }

    /**
     * Formats the value as an unsigned decimal string.
     */
    public static String toUnsignedString(UInt64 i)
    {
        return formatUnsigned(i.longValue());
    }

    private static String formatUnsigned(long i)
    {
        // When the top bit is clear, the signed decimal text is already correct.
        long value = i & Long.MAX_VALUE;

        if (i == value)
        {
            return String.valueOf(value);
        }

        // Starts from the 20-character text of 2^63 and overwrites the sign with '0' to make a
        // spare carry digit. The low 63 bits in `value` are then added to it decimal digit by
        // decimal digit.
        char[] b = "-9223372036854775808".toCharArray();
        b[0] = '0';

        int offset = b.length - 1;

        // The loop continues while digits of `l` remain or the current position holds a carry (a
        // character above '9'). For input -1, 2^63 - 1 is added to 2^63, giving
        // 18446744073709551615 and carrying into `b[0]`.
        for (long l = value; offset != 0 && (l != 0 || b[offset] > '9'); l = l / 10, offset--)
        {
            b[offset] += l % 10;
            if (b[offset] > '9')
            {
                b[offset] -= 10;
                b[offset - 1]++;
            }
        }

        // `b[0]` is '0' (48) or '1' (49), so the offset is 1 when no carry reached the front and 0
        // when it did. For `Long.MIN_VALUE` the loop adds nothing, and the result is
        // "9223372036854775808".
        offset = 49 - b[0];

        return new String(b, offset, b.length - offset);
    }

    @Override
    public String toString()
    {
        return NumberFormatter.format(null, this, NumberFormatInfo2.getCurrentInfo());
    }

    public String format(FormatProvider provider)
    {
        return NumberFormatter.format(null, this, NumberFormatInfo2.getInstance(provider));
    }

    public String format(String format)
    {
        return NumberFormatter.format(format, this, NumberFormatInfo2.getCurrentInfo());
    }

    public String format(String format, FormatProvider provider)
    {
        return NumberFormatter.format(format, this, NumberFormatInfo2.getInstance(provider));
    }

    /**
     * Return whether the next digit will cause an overflow
     * when appended to value in the given radix.
     */
    private static boolean wouldOverflow(long value, int digit, int radix)
    {
        // Appending `digit` to `value` stays in range only if `value` is below the radix's
        // unsigned maximum quotient. If `value` equals that quotient, the digit must not exceed
        // the stored last digit. In radix 10, 1844674407370955161 followed by 5 is allowed, but
        // followed by 6 overflows.
        if (value >= 0)
        {
            if (value < maxValues[radix])
                return false;
            if (value > maxValues[radix])
                return true;
            return (digit > maxLastDigits[radix]);
        }
        // A negative `value` is already at or above 2^63, and multiplying it by any radix of 2 or
        // more would pass 2^64 - 1.
        return true;
    }

    /**
     * Parses the string as an unsigned value in the specified
     * radix and return that value.
     */
    public static long parseUnsigned(String value, int radix)
    {
        if (value.length() == 0)
        {
            // An empty string is reported as an `OverflowException`, like invalid digits.
            throw new OverflowException("empty string");
        }

        int i = 0;
        long n = 0;
        int len = value.length();
        // The first maxDigitCounts[radix] - 1 digits cannot exceed 2^64-1, so the check is skipped
        // for them. For radix 10 that covers 18 digits.
        int maxDigitCount = maxDigitCounts[radix] - 1;

        while (i < len)
        {
            int digit = digitValue(value.charAt(i), radix);
            // `digitValue` returns -1 for any character that is not a digit in the radix,
            // including '-' and spaces.
            if (digit == -1)
            {
                throw new OverflowException(value);
            }

            // For "18446744073709551615" the check first runs at the 19th digit (index 18). There
            // `n` is 1844674407370955161 and digit 5 passes, so the result is stored as -1.
            if (i >= maxDigitCount && wouldOverflow(n, digit, radix))
            {
                throw new OverflowException("Too large for unsigned long: " + value);
            }

            // Wraps in signed arithmetic, but the check above guarantees the unsigned result fits
            // in 64 bits.
            n = n * radix + digit;
            i++;
        }

        return n;
    }

    private static int digitValue(char c, int radix)
    {
        switch (radix)
        {
            case 8:
                if (c >= '0' && c <= '7')
                    return c - '0';
                break;

            case 10:
                if (c >= '0' && c <= '9')
                    return c - '0';
                break;

            case 16:
                if (c >= '0' && c <= '9')
                    return c - '0';
                if (c >= 'A' && c <= 'F')
                    return c - 'A' + 10;

                if (c >= 'a' && c <= 'f')
                    return c - 'a' + 10;

                break;
        }

        // The switch above is a fast path for radixes 8, 10 and 16; other radixes fall back to
        // `Character.digit`, which also returns -1 for non-digits.
        return Character.digit(c, radix);
    }

    public static UInt64 parse(String s)
    {
        return NumberFormatter.toUInt64(NumberParser.parse(s));
    }
    /// <summary>
    /// Converts the string representation of a number to its 64-bit unsigned integer equivalent.
    /// </summary>
    /// <param name="s">A string that represents the number to convert.</param>
    /// <param name="fp">An object that supplies culture-specific number formatting information about <paramref name="s"/>.</param>
    /// <returns>
    /// A 64-bit unsigned integer that is equivalent to the number specified in <paramref name="s"/>.
    /// </returns>

    public static UInt64 parse(String s, FormatProvider fp) {
        return NumberFormatter.toUInt64(NumberParser.parse(s, fp));
    }

    public static UInt64 parse(String s, int style)
    {
        return NumberFormatter.toUInt64(NumberParser.parse(s, style));
    }

    public static UInt64 parse(String s, int style, FormatProvider fp)
    {
        return NumberFormatter.toUInt64(NumberParser.parse(s, style, fp));
    }

    public static boolean tryParse(String s, UInt64[] result)
    {
        return tryParse(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static boolean tryParse(String s, int style, FormatProvider fp, UInt64[] result)
    {
        try
        {
            // On failure `result[0]` keeps its previous contents. Only the library's own
            // `Exception` type is caught here, so other exception types still propagate.
            result[0] = parse(s, style, fp);
            return true;
        }
        catch (com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception e)
        {
            return false;
        }
    }

    public static boolean opEquality(UInt64 v1, UInt64 v2)
    {
        // Throws `NullPointerException` if either argument is null; the same holds for the other
        // `op` methods.
        return v1.value == v2.value;
    }

    public static boolean opInequality(UInt64 v1, UInt64 v2)
    {
        return v1.value != v2.value;
    }

    public static boolean opGreaterThan(UInt64 v1, UInt64 v2)
    {
        return compareUnsigned(v1.value, v2.value) > 0;
    }

    public static boolean opLessThan(UInt64 v1, UInt64 v2)
    {
        return compareUnsigned(v1.value, v2.value) < 0;
    }

    public static boolean opGreaterThanOrEqual(UInt64 v1, UInt64 v2)
    {
        return compareUnsigned(v1.value, v2.value) >= 0;
    }

    public static boolean opLessThanOrEqual(UInt64 v1, UInt64 v2)
    {
        return compareUnsigned(v1.value, v2.value) <= 0;
    }

    public static int getByteSize()
    {
        return 8;
    }

    public byte[] toBytes()
    {
        return ByteConverter2.getBytesUInt64(this.value);
    }

    public static UInt64 fromBytes(byte[] value)
    {
        return new UInt64(ByteConverter2.readInt64(value, 0));
    }

    public static UInt64 increment(UInt64 v1)
    {
        // `MaxValue - One` is the largest value that can still be incremented, so only `MaxValue`
        // itself throws.
        if (checkedArithmetic && opGreaterThan(v1, subtract(MaxValue, One)))
        {
            throw new ArithmeticException("Overflow: op_Increment");
        }

        return new UInt64(v1.value + 1);
    }

    public static UInt64 decrement(UInt64 v1)
    {
        // `increment(0)` is 1, so only zero is rejected.
        if (checkedArithmetic && opLessThan(v1, UInt64.increment(new UInt64(0L))))
        {
            throw new ArithmeticException("Overflow: op_Increment");
        }

        return new UInt64(v1.value - 1);
    }

    public static UInt64 bitwiseNot(UInt64 v)
    {
        return new UInt64(~v.value);
    }

    public static UInt64 bitwiseAnd(UInt64 v1, UInt64 v2)
    {
        return new UInt64(v1.value & v2.value);
    }

    public static UInt64 bitwiseOr(UInt64 v1, UInt64 v2)
    {
        return new UInt64(v1.value | v2.value);
    }

    public static UInt64 bitwiseXor(UInt64 v1, UInt64 v2)
    {
        return new UInt64(v1.value ^ v2.value);
    }

    public static UInt64 add(UInt64 v1, UInt64 v2)
    {
        UInt64 sum = new UInt64(v1.value + v2.value);
        // Wraparound shows up as a sum smaller than an operand. For example, `MaxValue` plus `One`
        // gives 0, which is less than `MaxValue`.
        if (checkedArithmetic && (opGreaterThan(v1, Zero) && opGreaterThan(v2, Zero) && (opLessThan(sum, v1) || opLessThan(sum, v2))))
        {
            throw new ArithmeticException("Owerflow: op_Addition");
        }

        return sum;
    }

    public static UInt64 subtract(UInt64 v1, UInt64 v2)
    {
        if (checkedArithmetic && opLessThan(v1, v2))
        {
            throw new ArithmeticException("Underflow: op_Subtraction");
        }

        return new UInt64(v1.value - v2.value);
    }

    public static UInt64 multiply(UInt64 v1, UInt64 v2)
    {
        // A zero on either side returns `Zero` before `divide` could be called with a zero
        // divisor.
        if (compareUnsigned(v1.value, Zero.value) != 0 && compareUnsigned(v2.value, Zero.value) != 0)
        {
            long rv = v1.value * v2.value;
            // The division runs even when checking is off. If the product wrapped, dividing by
            // `v2` will not give back `v1`. For example, 2^32 times 2^32 wraps to 0, and 0 divided
            // by 2^32 is 0, not 2^32.
            UInt64 rvInt = UInt64.divide(new UInt64(rv), v2);

            if (checkedArithmetic && opInequality(v1, rvInt))
            {
                throw new ArithmeticException("Owerflow: op_Multiply");
            }

            return new UInt64(rv);
        }

        return UInt64.Zero;
    }

    public static UInt64 divide(UInt64 v1, UInt64 v2)
    {
        // Throws on a zero divisor regardless of `checkedArithmetic`.
        if (v2.valueEquals(Zero))
        {
            throw new ArithmeticException("Division by zero");
        }

        long value1 = v1.value;
        long value2 = v2.value;

        if (value2 < 0)
        {
            // A divisor of 2^63 or more fits into any 64-bit dividend at most once, so the
            // quotient is 0 or 1.
            return (compareUnsigned(value1, value2) < 0) ? Zero : One;
        }

        // Both operands are below 2^63 here, so signed division gives the unsigned result.
        if (value1 >= 0)
        {
            return new UInt64(value1 / value2);
        }

        // Halving the dividend with an unsigned shift makes it non-negative. Dividing and then
        // doubling gives a quotient at most one short, which the remainder test corrects. For
        // (2^64 - 1) divided by 10, `q` is 1844674407370955160 and `r` is 15. Since 15 is at least
        // 10, the result is 1844674407370955161.
        long q = ((value1 >>> 1) / value2) << 1;
        long r = value1 - q * value2;

        return new UInt64(q + (compareUnsigned(r, value2) >= 0 ? 1 : 0));
    }

    public static UInt64 remainder(UInt64 v1, UInt64 v2)
    {
        if (v2.valueEquals(Zero))
        {
            throw new ArithmeticException("Division by zero");
        }

        long n = v1.value;
        long d = v2.value;

        // With a divisor of 2^63 or more, the remainder is either the dividend itself or the
        // dividend minus the divisor once.
        if (d < 0)
        {
            return (compareUnsigned(n, d) < 0) ? new UInt64(n) : new UInt64(n - d);
        }

        if (n >= 0)
        {
            return new UInt64(n % d);
        }

        // Uses the same halved-quotient estimate as `divide`, keeping only the remainder. For
        // (2^64 - 1) modulo 10, `r` is 15, and subtracting 10 gives 5.
        long r = n - (((n >>> 1) / d) << 1) * d;

        return new UInt64(r - (compareUnsigned(r, d) >= 0 ? d : 0));
    }

    public static UInt64 shiftRight(UInt64 v, int num)
    {
        // Uses `>>>` so zeros shift in from the top. Java applies only the low 6 bits of `num`, so
        // a shift by 64 leaves the value unchanged.
        return new UInt64(v.value >>> num);
    }

    public static UInt64 shiftLeft(UInt64 v, int num)
    {
        return new UInt64(v.value << num);
    }

    @Override
    public int compareTo(Object obj)
    {
        // Throws `ClassCastException` for other types and `NullPointerException` for null.
        return compareUnsignedTo((UInt64) obj);
    }
}
