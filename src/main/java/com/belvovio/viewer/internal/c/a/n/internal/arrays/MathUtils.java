/*
 * Static numeric helpers: absolute value, ceiling and floor, integer division with remainder, min
 * and max that propagate NaN, signum, and rounding of doubles and Decimal values with ties to even
 * or away from zero. Rounding a double to a digit count goes through a per-thread DecimalFormat
 * when two digits are asked for and through Decimal.roundTo for other counts. The trigonometric,
 * logarithm and root methods forward to java.lang.Math.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class MathUtils
{
	/**
	 * DecimalFormat is not thread-safe, so each thread gets its own instance, created lazily by
	 * getFormat on first use.
	 */
	private static ThreadLocal<DecimalFormat> formatCache = new ThreadLocal<DecimalFormat>();

	private static DecimalFormat getFormat()
	{
		if (formatCache.get() == null)
		{
			// Locale.ENGLISH fixes the decimal separator to '.', so the formatted text can be read
			// back by Double.parseDouble in roundDigits.
			formatCache.set(new DecimalFormat("###.", new DecimalFormatSymbols(Locale.ENGLISH)));
		}
		return formatCache.get();
	}

	public static double abs(double value)
	{
		return (value < 0) ? -value : value;
	}

	public static float absFloat(float value)
	{
		return (value < 0) ? -value : value;
	}

	public static int absInt(int value)
	{
		// Negating Integer.MIN_VALUE overflows back to itself, so it is rejected instead of
		// returning a negative result.
		if (value == Integer.MIN_VALUE)
		{
			throw new OverflowException("Value is too small.");
		}
		return (value < 0) ? -value : value;
	}

	public static double ceiling(double value)
	{
		if (Double.isInfinite(value) || Double.isNaN(value))
		{
			return value;
		}

		// Non-integral values step one above their floor: 2.3 gives 3.0, and -2.3 gives floor -3.0
		// plus one, which is -2.0; integral values come back unchanged.
		double f = floor(value);
		if (f != value)
		{
			f += 1.0;
		}
		return f;
	}

	public static double floor(double value)
	{
		return Math.floor(value);
	}

	public static int divRem(int dividend, int divisor, int[] remainder)
	{
		// Java division truncates toward zero, so divRem(-7, 2, r) returns -3 with r[0] = -1; the
		// caller supplies an array of at least one slot, and a zero divisor throws
		// ArithmeticException.
		remainder[0] = dividend % divisor;
		return dividend / divisor;
	}

	public static byte maxByte(byte l, byte r)
	{
		// Bytes are compared as unsigned: (byte) -1 counts as 255 and wins over 1.
		return ((l & 0xFF) > (r & 0xFF)) ? l : r;
	}


	public static double maxDouble(double v1, double v2)
	{
		// Either NaN operand gives NaN; the plain comparison below would return v2 when only v1 is
		// NaN.
		if (DoubleUtil.isNaN(v1) || DoubleUtil.isNaN(v2))
			return Double.NaN;
		return v1 > v2 ? v1 : v2;
	}

	public static float maxFloat(float v1, float v2)
	{
		if (SingleUtils.isNaN(v1) || SingleUtils.isNaN(v2))
			return Float.NaN;
		return v1 > v2 ? v1 : v2;
	}

	public static int maxInt(int val1, int val2)
	{
		return (val1 > val2) ? val1 : val2;
	}

	public static long maxLong(long val1, long val2)
	{
		return (val1 > val2) ? val1 : val2;
	}

	public static long maxUnsignedLong(long val1, long val2)
	{
		return (UnsignedLongs.compare(val1, val2) > 0) ? val1 : val2;
	}


	public static double minDouble(double v1, double v2)
	{
		if (DoubleUtil.isNaN(v1) || DoubleUtil.isNaN(v2))
			return Double.NaN;
		return v1 < v2 ? v1 : v2;
	}

	public static float minFloat(float v1, float v2)
	{
		if (SingleUtils.isNaN(v1) || SingleUtils.isNaN(v2))
			return Float.NaN;
		return v1 < v2 ? v1 : v2;
	}

	public static int minInt(int val1, int val2)
	{
		return val1 < val2 ? val1 : val2;
	}

	public static long minLong(long val1, long val2)
	{
		return val1 < val2 ? val1 : val2;
	}

	public static Decimal roundToEvenDecimal(Decimal dec)
	{
		Decimal whole = Decimal.floor(dec);
		Decimal framgment = Decimal.minus(dec, whole);

		// Rounds up when the fraction exceeds one half, or equals one half and the floor is odd
		// (twice the fractional part of whole/2 is nonzero): 3.5 has whole 3, 3/2 = 1.5, 2 * 0.5 =
		// 1, so it becomes 4, while 2.5 stays 2.
		if (((Decimal.equal(framgment, new Decimal("0.5")) &&
			Decimal.notEqual(
				Decimal.times(
					new Decimal("2.0"),
					Decimal.minus(
						Decimal.dividedBy(whole, new Decimal("2.0")),
						Decimal.floor(
							Decimal.dividedBy(whole, new Decimal("2.0"))))), new Decimal("0.0")))
			|| (Decimal.greaterThan(framgment, new Decimal("0.5")))))
			whole = Decimal.increment(whole);
		return whole;
	}

	public static Decimal roundDecimal(Decimal b, short mode)
	{
		// mode 0 rounds to even, mode 1 rounds away from zero
		if (mode == 0 || mode == 1)
		{
			return (mode == 0) ?
				roundToEvenDecimal(b) : roundAwayFromZeroDecimal(b);
		}
		// Any mode other than 0 or 1 is reported by its MidpointRounding name from EnumHelper.
		throw new ArgumentException(StringUtils.concat(
			new String[] {"The value '", EnumHelper.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}),
			"mode");
	}

	static Decimal roundAwayFromZeroDecimal(Decimal value)
	{
		Decimal roundDigits = Decimal.floor(value);
		Decimal remainder = Decimal.minus(value, roundDigits);

		// Working from the floor treats negatives differently: -2.5 has floor -3 and remainder
		// 0.5, which is not above one half, so it stays -3 (away from zero), while -2.4 has
		// remainder 0.6 and moves up to -2.
		if (Decimal.greaterOrEqual(roundDigits, Decimal.ofInt(0)) &&
			Decimal.greaterOrEqual(remainder, new Decimal("0.5")))
		{
			roundDigits = Decimal.increment(roundDigits);
		}
		else if (Decimal.lessThan(roundDigits, Decimal.ofInt(0)) &&
			Decimal.greaterThan(remainder, new Decimal("0.5")))
		{
			roundDigits = Decimal.increment(roundDigits);
		}

		return roundDigits;
	}

	public static double roundToEven(double a)
	{
		if (Double.isInfinite(a) ||
			Double.isNaN(a))
			return a;
		if (a == 0.0)
			return a;

		double floor = floor(a);
		double round = ceiling(a);

		//If the number is halfway between two others, it rounds toward the even number. 
		//That is, 5267.5 becomes 5268, while 5266.5 becomes 5266.

		if (abs(round - a) == abs(floor - a))
		{
			// Ties go to whichever neighbour is even: for -2.5 the floor -3 has abs(-3 % 2) = 1,
			// so the ceiling -2 is returned. An integral value has floor equal to ceiling and
			// comes back unchanged.
			if (abs(floor % 2.0) == 1.0) return round;
			return floor;
		}
		else if (abs(round - a) > abs(floor - a))
			return floor;
		return round;
	}

	public static double roundDigits(double a, int digits)
	{
		if (Double.isInfinite(a) ||
			Double.isNaN(a))
			return a;
		if (digits < 0 || digits > 15)
		{
			throw new ArgumentOutOfRangeException("Value is too small or too big.");
		}
		// Zero digits means rounding to a whole number, so the tie-to-even double path is reused.
		if (digits == 0) return roundToEven(a);

		double rd;
		if (digits == 2)
		{
			try
			{
				// Scales by 100, lets the format drop the fraction with DecimalFormat's default
				// half-even rounding, then scales back: 0.125 becomes 12.5, formats to 12 and
				// yields 0.12.
				rd = Double.parseDouble(getFormat().format((a * 100.0))) / 100.0;
			}
			catch (StringIndexOutOfBoundsException e)
			{
				// On this exception rounding falls back to the Decimal route used for every other
				// digit count.
				rd = roundDecimalDigits(a, digits, (short) 0);
			}
			catch (NumberFormatException e)
			{
				// This fallback formats with the default locale's symbols instead of the cached
				// English format.
				rd = Double.parseDouble(new DecimalFormat("###.").format(a * 100.0)) / 100.0;
			}
		}
		else
			rd = roundDecimalDigits(a, digits, (short) 0);
		return rd;
	}

	private static double roundDecimalDigits(double a, int digits, short mode)
	{
		return Decimal.toDouble(
			Decimal.roundTo(
				Decimal.ofDouble(a), digits, mode));
	}

	public static int signum(double dbl)
	{
		if (DoubleUtil.isNaN(dbl))
		{
			throw new com.belvovio.viewer.internal.common.ported.net.system.exceptions.ArithmeticException("NAN");
		}

		// -0.0 == 0.0 holds in Java, so negative zero yields 0.
		return dbl > 0.0 ? 1 : dbl == 0.0 ? 0 : -1;
	}

	public static int signumFloat(float flt)
	{
		if (SingleUtils.isNaN(flt))
		{
			throw new com.belvovio.viewer.internal.common.ported.net.system.exceptions.ArithmeticException("NAN");
		}

		return flt > 0 ? 1 : flt == 0 ? 0 : -1;
	}

	/**
	 * Sine function
	 */
	public static double sin(double pTh1)
	{
		return Math.sin(pTh1);
	}

	/**
	 * Cosine function
	 */
	public static double cos(double pTh1)
	{
		return Math.cos(pTh1);
	}

	/**
	 * Tan
	 */
	public static double tan(double pTh1)
	{
		return Math.tan(pTh1);
	}

	/**
	 * Arc tangent of the quotient of the two arguments
	 */
	public static double atan2(double pX, double pY)
	{
		return Math.atan2(pX, pY);
	}

	/**
	 * Logarithm
	 */
	public static double log(double pThis1)
	{
		return Math.log(pThis1);
	}

	/**
	 * Power
	 */
	public static double pow(double pThis1, double pByVal2)
	{
		// A NaN base returns NaN even for a zero exponent, where Math.pow(NaN, 0) alone would give
		// 1.0.
		if (DoubleUtil.isNaN(pThis1))
		{
			return Double.NaN;
		}

		return Math.pow(pThis1, pByVal2);
	}

	/**
	 * Square root
	 */
	public static double sqrt(double pThis1)
	{
		return Math.sqrt(pThis1);
	}
}
