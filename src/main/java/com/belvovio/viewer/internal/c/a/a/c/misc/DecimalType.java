/*
 * Implements an unsigned 64-bit integer held in the bits of a signed long, with unsigned parsing,
 * comparison and arithmetic. A static table per radix, built with the class's own divide and
 * remainder, lets parseUnsigned detect values above 2^64-1 before they wrap. Comparisons shift
 * both operands by Long.MIN_VALUE so that signed order matches unsigned order. Division halves
 * negative dividends to stay inside signed arithmetic. Add, subtract, multiply and increment wrap
 * modulo 2^64 unless checkOverflow is true, in which case they throw ArithmeticOverflowException.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.core.platform.runtime.system.globalization.NumberFormatInfo;
import com.belvovio.viewer.internal.core.platform.runtime.system.numerics.NumberFormatting;

/**
 * Unsigned 64-bit integer kept in a signed long.
 */
public class DecimalType extends Number implements Comparable<Object>
{
	private static final long[] cutoffs = new long[37];
	private static final int[] cutoffDigits = new int[37];
	private static final int[] maxDigits = new int[37];
	static
	{
		// For each radix 2 to 36, cutoffs holds (2^64-1)/radix and cutoffDigits the remainder,
		// with -1 standing for the all-ones maximum; for radix 10 these are 1844674407370955161
		// and 5, and maxDigits is 19, the digit count of Long.MAX_VALUE.
		for (int i = 2; i <= 36; i++)
		{
			cutoffs[i] = divide(new DecimalType(-1L), new DecimalType((long) i)).value;
			cutoffDigits[i] = (int) remainder(new DecimalType(-1L), new DecimalType((long) i)).value;
			maxDigits[i] = Long.toString(Long.MAX_VALUE, i).length();
		}
	}
	private static boolean checkOverflow = false;

	/**
	 * Values from 2^63 up appear as negative longs, e.g. -1 stands for 18446744073709551615.
	 */
	private final long value;

	/**
	 * Maximum unsigned long value
	 */
	public static DecimalType MAX_VALUE = new DecimalType("18446744073709551615");
	public static DecimalType ZERO = new DecimalType(0L);
	public static DecimalType ONE = new DecimalType(1L);

	public DecimalType(long value)
	{
		this.value = value;
	}

	/**
	 * Sign-extends, so new DecimalType(-1) is the maximum value, not 4294967295.
	 */
	public DecimalType(int value)
	{
		this.value = value;
	}

	/**
	 * A 0x or 0X prefix selects hex, dropping one trailing L; anything else is decimal, and a sign
	 * character is rejected as a non-digit.
	 */
	public DecimalType(String value)
	{
		if (!value.startsWith("0x") && !value.startsWith("0X"))
		{
			this.value = parseUnsigned(value, 10);
		}
		else
		{
			value = value.substring(2);
			if (value.endsWith("L"))
			{
				value = value.substring(0, value.length() - 1);
			}

			this.value = parseUnsigned(value, 16);
		}

	}

	@Override
	public byte byteValue()
	{
		return (byte) value;
	}

	@Override
	public short shortValue()
	{
		return (short) value;
	}

	@Override
	public int intValue()
	{
		return (int) value;
	}

	@Override
	public long longValue()
	{
		return value;
	}

	@Override
	public float floatValue()
	{
		// Goes through the unsigned decimal text so values of 2^63 and above convert as positive
		// numbers.
		return Float.parseFloat(toString());
	}

	@Override
	public double doubleValue()
	{
		return Double.parseDouble(toString());
	}

	public int compareValue(DecimalType db)
	{
		return compareUnsigned(this.value, db.value);
	}

	private static int compareUnsigned(long int1, long int2)
	{
		// Adding Long.MIN_VALUE flips the sign bit: 0 becomes Long.MIN_VALUE and -1 (the maximum)
		// becomes Long.MAX_VALUE, so signed order gives unsigned order.
		int1 += Long.MIN_VALUE;
		int2 += Long.MIN_VALUE;
		return (int1 < int2) ? -1 : ((int1 > int2) ? 1 : 0);
	}

	public boolean equalsValue(DecimalType db)
	{
		if (this == (Object) db)
		{
			return true;
		}

		if (ObjectUtils.areIdentical(null, db))
		{
			return false;
		}

		if (ObjectUtils.areIdentical(this, db))
		{
			return true;
		}

		return this.value == ((DecimalType) db).value;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof DecimalType))
		{
			return false;
		}
		return equalsValue((DecimalType) other);
	}

	@Override
	public int hashCode()
	{
		return (int) (this.value ^ (this.value >>> 32));
	}

	@Override
	public String toString()
	{
		return NumberFormatting.formatUnsigned(null, this, NumberFormatInfo.getCurrentInfo());
	}

	private static boolean willOverflow(long accum, int x, int radix)
	{
		// A negative accumulator is already at least 2^63, above every cutoff, so any further
		// digit overflows.
		if (accum >= 0)
		{
			// The next step result*radix+x overflows exactly when accum exceeds the cutoff, or
			// equals it and x exceeds the cutoff digit; in radix 10, 1844674407370955161 followed
			// by 6 overflows, followed by 5 gives the maximum.
			if (accum < cutoffs[radix])
			{
				return false;
			}
			else if (accum > cutoffs[radix])
			{
				return true;
			}
			else
			{
				return x > cutoffDigits[radix];
			}
		}
		else
		{
			// accum already negative so definitely will overflow
			return true;
		}
	}

	public static long parseUnsigned(String s, int radix)
	{
		if (s.length() == 0)
		{
			throw new OverflowException2("empty string");
		}
		int x;

		// Checks start at index maxDigits-1, the 19th decimal digit; a prefix of at most
		// maxDigits-2 digits stays below the cutoff.
		int max = maxDigits[radix] - 2;

		long result = 0L;
		for (int i = 0; i < s.length(); ++i)
		{
			x = digitValue(s.charAt(i), radix);

			// digitValue yields -1 for any character that is not a digit in this radix.
			if (x == -1)
			{
				throw new OverflowException2(s);
			}

			// only values with as many digits as a signed long holds, or more, can overflow
			if (i > max && willOverflow(result, x, radix))
			{
				throw new OverflowException2("Too large for unsigned long: " + s);
			}
			// Passing 2^63 turns the result negative; that is the unsigned encoding, not an error.
			result = result * radix + x;
		}
		return result;
	}

	private static int digitValue(char c, int radix)
	{
		// unmatched chars fall back on the intrinsic below
		switch (radix)
		{
			case 8:
				if (c >= '0' && c <= '7')
				{
					return c - '0';
				}
				break;
			case 10:
				if (c >= '0' && c <= '9')
				{
					return c - '0';
				}
				break;
			case 16:
				if (c >= '0' && c <= '9')
				{
					return c - '0';
				}
				else if (c >= 'A' && c <= 'F')
				{
					return (c - 'A') + 10;
				}
				else if (c >= 'a' && c <= 'f')
				{
					return (c - 'a') + 10;
				}
		}
		// fall back on slower intrinsic
		return Character.digit(c, radix);
	}

	public static DecimalType increment(DecimalType db)
	{
		if (DecimalType.checkOverflow)
		{
			// Throws only when db already equals the maximum; unchecked, the maximum wraps to
			// zero.
			if (DecimalType.greaterThan(db, DecimalType.subtract(DecimalType.MAX_VALUE, DecimalType.ONE)))
			{
				throw new ArithmeticOverflowException("Overflow: op_Increment");
			}
		}

		return new DecimalType(db.value + 1L);
	}

	public static DecimalType and(DecimalType left, DecimalType right)
	{
		return new DecimalType(left.value & right.value);
	}

	public static DecimalType or(DecimalType left, DecimalType right)
	{
		return new DecimalType(left.value | right.value);
	}

	public static DecimalType xor(DecimalType left, DecimalType right)
	{
		return new DecimalType(left.value ^ right.value);
	}

	public static DecimalType add(DecimalType left, DecimalType right)
	{
		DecimalType result = new DecimalType(left.value + right.value);

		if (DecimalType.checkOverflow)
		{
			// An unsigned sum wrapped exactly when the result is smaller than an operand; e.g. max
			// + 2 gives 1.
			if (DecimalType.greaterThan(left, DecimalType.ZERO) && DecimalType.greaterThan(right, DecimalType.ZERO) &&
					(DecimalType.lessThan(result, left) || DecimalType.lessThan(result, right)))
			{
				throw new ArithmeticOverflowException("Owerflow: op_Addition");
			}
		}

		return result;
	}

	public static DecimalType subtract(DecimalType left, DecimalType right)
	{
		if (DecimalType.checkOverflow)
		{
			// Unchecked, 0 - 1 wraps to the maximum.
			if (DecimalType.lessThan(left, right))
			{
				throw new ArithmeticOverflowException("Underflow: op_Subtraction");
			}
		}

		return new DecimalType(left.value - right.value);
	}

	public static DecimalType multiply(DecimalType left, DecimalType right)
	{
		// Zero returns early because the check below divides by right.
		if (compareUnsigned(left.value, DecimalType.ZERO.value) == 0
				|| compareUnsigned(right.value, DecimalType.ZERO.value) == 0)
		{
			return DecimalType.ZERO;
		}

		long result = left.value * right.value;

		// Dividing the wrapped product by right gives back left only if no wrap happened; this
		// division runs even when checks are off.
		DecimalType check = DecimalType.divide(new DecimalType(result), right);

		if (DecimalType.checkOverflow)
		{
			if (DecimalType.notEquals(left, check))
			{
				throw new ArithmeticOverflowException("Owerflow: op_Multiply");
			}
		}

		return new DecimalType(result);
	}

	public static DecimalType divide(DecimalType left, DecimalType right)
	{
		if (right.equalsValue(DecimalType.ZERO))
		{
			throw new ArithmeticOverflowException("Division by zero");
		}

		long dividend = left.value;
		long divisor = right.value;

		// A divisor of 2^63 or more fits into any 64-bit dividend at most once, so the quotient is
		// 0 or 1.
		if (divisor < 0L) // Bit 63 is on.
		{
			if (compareUnsigned(dividend, divisor) < 0) // Divisor > Dividend
			{
				return DecimalType.ZERO;
			}
			else
			// Divisor oreq Dividend
			{
				return DecimalType.ONE;
			}
		}

		// Both operands are below 2^63 here, so signed division gives the unsigned result.
		if (dividend >= 0) // signed division
		{
			return new DecimalType(dividend / divisor);
		}

		/*
		 * Here divisor > 0 and dividend < 0. We simplify our task by dividing dividend by 2 forming a positive
		 * dividend half the size and then double the quotient upon completion.
		 */

		long quotient = ((dividend >>> 1) / divisor) << 1;
		// Example: dividend 2^64-1, divisor 10: half is 9223372036854775807, divided gives
		// 922337203685477580, doubled 1844674407370955160, remainder 15.
		long remainder = dividend - quotient * divisor;

		// Halving loses less than two divisors, so one correction suffices; in the example 15 >=
		// 10 raises the quotient to 1844674407370955161.
		if (compareUnsigned(remainder, divisor) >= 0) // Remainder oreq Divisor
		{
			++quotient;
		}

		return new DecimalType(quotient);
	}

	public static DecimalType remainder(DecimalType left, DecimalType right)
	{
		if (right.equalsValue(DecimalType.ZERO))
		{
			throw new ArithmeticOverflowException("Division by zero");
		}

		long dividend = left.value;
		long divisor = right.value;

		if (divisor < 0L) // bit 63 is on.
		{
			if (compareUnsigned(dividend, divisor) < 0) // Dividend < Divisor
			{
				return new DecimalType(dividend);
			}
			else
			// Dividend oreq Divisor
			{
				// Here the quotient is 1, so the remainder is the dividend minus the divisor.
				return new DecimalType(dividend - divisor);
			}
		}

		if (dividend >= 0L) // signed division
		{
			return new DecimalType(dividend % divisor);
		}

		/*
		 * Here divisor > 0 and dividend < 0. We simplify our task by dividing dividend by 2 forming a positive
		 * dividend half the size and then double the quotient upon completion.
		 */

		long quotient = ((dividend >>> 1) / divisor) << 1;
		long remainder = dividend - quotient * divisor;

		// Same halving as divide; subtracting one divisor when the partial remainder reaches it
		// gives 15 - 10 = 5 for (2^64-1) mod 10.
		return new DecimalType(remainder - (compareUnsigned(remainder, divisor) >= 0 ? divisor : 0L));
	}

	public static DecimalType shiftRight(DecimalType left, int right)
	{
		// A logical shift fills with zero bits, as unsigned values need.
		return new DecimalType(left.value >>> right);
	}

	public static DecimalType shiftLeft(DecimalType left, int right)
	{
		return new DecimalType(left.value << right);
	}

	public static boolean notEquals(DecimalType left, DecimalType right)
	{
		return left.value != right.value;
	}

	public static boolean greaterThan(DecimalType left, DecimalType right)
	{
		return compareUnsigned(left.value, right.value) > 0;
	}

	public static boolean lessThan(DecimalType left, DecimalType right)
	{
		return compareUnsigned(left.value, right.value) < 0;
	}

	public int compareTo(Object obj)
	{
		return compareValue((DecimalType) obj);
	}

}
