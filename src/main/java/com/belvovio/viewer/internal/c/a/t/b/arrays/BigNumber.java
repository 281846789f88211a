/*
 * Represents an unsigned 64-bit integer whose bits are held in one signed long, so values from
 * 2^63 up to 2^64-1 are stored as negative longs. A static initializer builds per-radix tables
 * that parseUnsigned and wouldOverflow read to detect overflow while digits are consumed, then
 * creates the shared maxValue, zero and one instances. Ordering goes through compareUnsigned, and
 * each arithmetic method returns a new instance built from wrapping long operations. The overflow
 * and underflow checks in increment, add, subtract and multiply run only while checkedMode is
 * true, and the initializer sets it to false.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.c.a.t.exceptions.ArithmeticException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.OverflowException2;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.t.system.numbers.NumberFormatter;

public class BigNumber extends Number implements Comparable
{
    /**
     * Raw two's-complement bits of the unsigned value; for example maxValue holds -1 and 2^63
     * holds Long.MIN_VALUE.
     */
    private final long value;
    public static BigNumber maxValue;
    public static BigNumber zero;
    public static BigNumber one;

    /**
     * Indexed by radix from 2 to Character.MAX_RADIX; entry i is the unsigned quotient (2^64-1)/i,
     * e.g. 1844674407370955161 for radix 10, and overflowRemainders holds the matching remainder,
     * 5 for radix 10.
     */
    private static final long[] overflowLimits = new long[Character.MAX_RADIX + 1];
    private static final int[] overflowRemainders = new int[overflowLimits.length];
    private static final int[] digitCounts = new int[overflowLimits.length];
    private static boolean checkedMode;

    static
    {
        for (int i = 2; i <= Character.MAX_RADIX; ++i)
        {
            // Dividing -1, that is 2^64-1 read as unsigned, gives the largest accumulated value
            // that can still take one more digit in radix i.
            overflowLimits[i] = divide(new BigNumber(-1), new BigNumber(i)).longValue();
            overflowRemainders[i] = (int)remainder(new BigNumber(-1), new BigNumber(i)).longValue();
            // Digits in Long.MAX_VALUE, e.g. 19 for radix 10. Any number one digit shorter fits,
            // so parsing checks overflow from the digit at that length on.
            digitCounts[i] = Long.toString(Long.MAX_VALUE, i).length();
        }
        checkedMode = false;
        // Parsing needs the tables filled by the loop above, so this line must stay after it.
        maxValue = new BigNumber("18446744073709551615");
        zero = new BigNumber(0);
        one = new BigNumber(1);
    }

    public BigNumber(long value)
    {
        this.value = value;
    }

    /**
     * The int is sign-extended, so new BigNumber(-1) has the same bits as maxValue.
     */
    public BigNumber(int value)
    {
        this.value = value;
    }

    /**
     * Accepts a "0x" or "0X" prefix for hexadecimal, with one trailing uppercase "L" removed, and
     * otherwise plain decimal digits; signs, spaces, empty text and values above 2^64-1 throw
     * OverflowException2 from parseUnsigned. Example: "0xFFL" gives 255.
     */
    public BigNumber(String value)
    {
        if (value.startsWith("0x") || value.startsWith("0X"))
        {
            String adoptedValue = value.substring(2);
            if (adoptedValue.endsWith("L"))
                adoptedValue = adoptedValue.substring(0, adoptedValue.length() - 1);
            this.value = parseUnsigned(adoptedValue, 16);
        }
        else
            this.value = parseUnsigned(value, 10);
    }

    /**
     * The narrowing getters keep only the low bits, and longValue returns the raw bits, so values
     * above Long.MAX_VALUE come back negative.
     */
    @Override
    public byte byteValue()
    {
        return (byte)value;
    }

    @Override
    public short shortValue()
    {
        return (short)value;
    }

    @Override
    public int intValue()
    {
        return (int)value;
    }

    @Override
    public long longValue()
    {
        return value;
    }

    /**
     * Converts by parsing the text from toString, so the result depends on that formatter's output
     * for the current number format info.
     */
    @Override
    public float floatValue()
    {
        return Float.parseFloat(toString());
    }

    @Override
    public double doubleValue()
    {
        return Double.parseDouble(toString());
    }

    public int compareUnsigned(BigNumber o)
    {
        return compareUnsigned(value, o.value);
    }

    // Flipping the sign bit maps unsigned order onto signed order.
    private static int compareUnsigned(long l1, long l2)
    {
        long l1_ = l1 ^ 0x8000000000000000L;
        long l2_ = l2 ^ 0x8000000000000000L;
        // Example: -1 becomes 0x7FFFFFFFFFFFFFFF and 1 becomes 0x8000000000000001, a negative
        // long, so 2^64-1 compares above 1.
        return l1_ < l2_ ? -1 : l1_ > l2_ ? 1 : 0;
    }

    public boolean valueEquals(BigNumber obj)
    {
        if (this == obj)
            return true;
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        return this.value == obj.value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof BigNumber))
            return false;

        return valueEquals((BigNumber)obj);
    }

    /**
     * Folds the high and low 32 bits together like Long.hashCode; since equals also reads only
     * value, equal instances hash alike.
     */
    @Override
    public int hashCode()
    {
        return (int)(value ^ (value >>> 32));
    }

    @Override
    public String toString()
    {
        // Delegates to NumberFormatter with a null format string and the info from
        // NumberFormatInfo2.getCurrentInfo.
        return NumberFormatter.formatUInt64(null, this, NumberFormatInfo2.getCurrentInfo());
    }

    // Tells whether result * radix + nextDigit leaves the unsigned 64-bit range.
    private static boolean wouldOverflow(long result, int nextDigit, int radix)
    {
        // A negative result already exceeds every limit, and only a result equal to the limit
        // depends on the digit. Example for radix 10: result 1844674407370955161 with digit 5
        // gives exactly 2^64-1, while digit 6 overflows.
        if (result >= 0 && result < overflowLimits[radix])
            return false;
        if (result >= 0 && result > overflowLimits[radix])
            return true;
        if (result < 0)
            return true;

        return nextDigit > overflowRemainders[radix];
    }

    public static long parseUnsigned(String str, int radix)
    {
        if (str.length() == 0)
            throw new OverflowException2("empty string");

        // For radix 10 this is 17, so the check first runs at index 18, the nineteenth digit, when
        // result already holds eighteen digits.
        final int maximumLength = digitCounts[radix] - 2;

        long result = 0L;

        for (int i = 0; i < str.length(); i++)
        {
            // Any other character, including a '-' sign or a space, makes digitValue return -1 and
            // the whole parse fail.
            int nextDigit = digitValue(str.charAt(i), radix);
            if (nextDigit == -1)
                throw new OverflowException2(str);

            if (i > maximumLength && wouldOverflow(result, nextDigit, radix))
                throw new OverflowException2("Too large for unsigned long: " + str);

            // Wrapping here is how values above Long.MAX_VALUE end up as negative longs, while the
            // check above keeps the unsigned total within 2^64-1.
            result = result * radix + nextDigit;
        }
        return result;
    }

    /**
     * Radix 10, 8 and 16 take ASCII fast paths; a character they reject, and every other radix,
     * falls through to Character.digit, which also accepts non-ASCII Unicode digits and returns -1
     * for anything invalid.
     */
    private static int digitValue(char digit, int radix)
    {
        if (radix == 10)
        {
            if (digit >= '0' && digit <= '9')
                return digit - '0';
        }
        else if (radix == 8)
        {
            if (digit >= '0' && digit <= '7')
                return digit - '0';
        }
        else if (radix == 16)
        {
            if (digit >= '0' && digit <= '9')
                return digit - '0';

            if (digit >= 'A' && digit <= 'F')
                return digit - 'A' + 10;

            if (digit >= 'a' && digit <= 'f')
                return digit - 'a' + 10;
        }

        return Character.digit(digit, radix);
    }

    public static BigNumber increment(BigNumber x)
    {
        // Outside checked mode maxValue wraps to zero.
        if (checkedMode && greaterThan(x, subtract(maxValue, one)))
            throw new ArithmeticException2("Overflow: op_Increment");
        return new BigNumber(x.value + 1L);
    }

    public static BigNumber and(BigNumber x, BigNumber y)
    {
        return new BigNumber(x.value & y.value);
    }

    public static BigNumber or(BigNumber x, BigNumber y)
    {
        return new BigNumber(x.value | y.value);
    }

    public static BigNumber xor(BigNumber x, BigNumber y)
    {
        return new BigNumber(x.value ^ y.value);
    }

    public static BigNumber add(BigNumber x, BigNumber y)
    {
        BigNumber result = new BigNumber(x.value + y.value);
        // An unsigned sum wrapped exactly when the result is below an operand; for example
        // maxValue plus one gives zero, which is below maxValue.
        if (checkedMode && greaterThan(x, zero) && greaterThan(y, zero))
            if (lessThan(result, x) || lessThan(result, y))
                throw new ArithmeticException2("Owerflow: op_Addition");
        return result;

    }

    public static BigNumber subtract(BigNumber x, BigNumber y)
    {
        // Outside checked mode the difference wraps, so zero minus one yields maxValue.
        if (checkedMode && lessThan(x, y))
            throw new ArithmeticException2("Underflow: op_Subtraction");
        return new BigNumber(x.value - y.value);
    }

    public static BigNumber multiply(BigNumber x, BigNumber y)
    {
        // Returning early for a zero factor also keeps the divide below from getting a zero
        // divisor.
        if (compareUnsigned(x.value, zero.value) == 0 || compareUnsigned(y.value, zero.value) == 0)
            return zero;
        long product = x.value * y.value;
        BigNumber bnRes = new BigNumber(product);
        
        // The product keeps only the low 64 bits, and dividing it by y gives back x only when
        // nothing was lost. Example: 2^32 times 2^32 keeps 0, and 0 divided by 2^32 is 0, not x.
        // This division runs on every call, checked mode or not.
        BigNumber check = divide(bnRes, y);

        if (checkedMode && notEquals(x, check))
            throw new ArithmeticException2("Owerflow: op_Multiply");
        return bnRes;
    }

    public static BigNumber divide(BigNumber x, BigNumber y)
    {
        if (y.valueEquals(zero))
            throw new ArithmeticException2("Division by zero");
        final long quotient;
        final long dividend = x.value;
        final long divisor = y.value;
        // A divisor at or above 2^63 fits into any unsigned dividend at most once, so the quotient
        // is 0 or 1.
        if (divisor < 0)
            return compareUnsigned(dividend, divisor) < 0 ? zero : one;
        // With both values below 2^63, signed division equals unsigned division.
        if (dividend >= 0)
            return new BigNumber(dividend / divisor);
        // Dividend above Long.MAX_VALUE: divide its half, then correct the last bit of the quotient.
        quotient = ((dividend >>> 1) / divisor) << 1;

        // Halving makes the estimate at most one short. Example: dividend 2^64-1 and divisor 10
        // give the estimate 1844674407370955160 and remainder 15, which is at least 10, so one is
        // added for 1844674407370955161.
        final long remainder = dividend - quotient * divisor;
        return new BigNumber(quotient + (compareUnsigned(remainder, divisor) >= 0 ? 1 : 0));
    }

    public static BigNumber remainder(BigNumber x, BigNumber y)
    {
        if (y.valueEquals(zero))
            throw new ArithmeticException2("Division by zero");
        final long rem;
        final long dividend = x.value;
        final long divisor = y.value;

        // As in divide, a divisor at or above 2^63 is subtracted at most once.
        if (divisor < 0)
            return compareUnsigned(dividend, divisor) < 0 ? new BigNumber(dividend) : new BigNumber(dividend - divisor);
        if (dividend >= 0)
            return new BigNumber(dividend % divisor);
        // Same halved estimate as divide; for 2^64-1 modulo 10, rem is 15 and 10 is then
        // subtracted to leave 5.
        rem = dividend - (((dividend >>> 1) / divisor) << 1) * divisor;

        return new BigNumber(rem - (compareUnsigned(rem, divisor) >= 0 ? divisor : 0L));
    }

    public static BigNumber shiftRight(BigNumber x, int y)
    {
        // Logical shift, so zeros fill the high bits; Java uses only the low six bits of y, so
        // shifting by 64 leaves x unchanged.
        return new BigNumber(x.value >>> y);
    }

    public static BigNumber shiftLeft(BigNumber x, int y)
    {
        return new BigNumber(x.value << y);
    }

    public static boolean notEquals(BigNumber x, BigNumber y)
    {
        return x.value != y.value;
    }

    public static boolean greaterThan(BigNumber x, BigNumber y)
    {
        // Ordering is unsigned, so maxValue is greater than one.
        return compareUnsigned(x.value, y.value) > 0;
    }

    public static boolean lessThan(BigNumber x, BigNumber y)
    {
        return compareUnsigned(x.value, y.value) < 0;
    }

    @Override
    public int compareTo(Object o)
    {
        // A non-BigNumber argument throws ClassCastException, and null fails when compareUnsigned
        // reads o.value.
        return compareUnsigned((BigNumber)o);
    }
}
