/*
 * Static numeric helpers: absolute values that refuse overflow, floor, ceiling, truncation and
 * several rounding rules, NaN-aware min and max, signum, division with remainder, logarithms to
 * any base, and thin wrappers over java.lang.Math. In roundMode, mode 0 sends ties to the even
 * neighbour through roundToEven and mode 1 sends them away from zero; rounding to a nonzero number
 * of digits goes through Decimal instead. No method keeps state.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArithmeticException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.NotANumberException;

public final class MathHelper
{
	/**
	 * -0.0 fails the < 0 test and comes back as -0.0; NaN is returned unchanged.
	 */
	public static double abs(double value)
	{
		return value < 0 ? -value : value;
	}

	public static float abs(float value)
	{
		return value < 0 ? -value : value;
	}

	public static int abs(int value)
	{
		// -Integer.MIN_VALUE overflows back to MIN_VALUE, so that one input throws instead of
		// returning a negative result.
		if (value == Integer.MIN_VALUE)
			throw new ArithmeticException2("Value is too small.");
		else
			return value < 0 ? -value : value;
	}

	public static short abs(short value)
	{
		// The same holds for short: 32768 does not fit, so Short.MIN_VALUE throws.
		if ((short)value == Short.MIN_VALUE)
			throw new ArithmeticException2("Value is too small.");
		else
			return (short)(value < 0 ? -value : value);
	}
	
	public static double ceiling(double value)
	{
		if (Double.isInfinite(value) || Double.isNaN(value))
			return value;

		// Built on floor: 2.3 gives 2.0 + 1 = 3.0, -2.3 gives -3.0 + 1 = -2.0, and whole numbers
		// stay as they are.
		double fValue = floor(value);
		if (fValue != value)
			fValue += 1.0d;

		return fValue;
	}

	public static double floor(double value)
	{
		return Math.floor(value);
	}

	public static int divRem(int x, int y, int[] r)
	{
		// Quotient and remainder both truncate toward zero, as Java's / and % do: divRem(-7, 2, r)
		// returns -3 with r[0] = -1; y = 0 throws ArithmeticException, and r needs at least one
		// slot.
		r[0] = x % y;
		return x / y;
	}

	public static double logBase(double a, double newBase)
	{
		// log(1) is 0, so base 1 would divide by zero; NaN is returned at once instead.
		if (newBase == 1d)
			return Double.NaN;

		double fValue = log(a) / log(newBase);
		if (fValue == 0d)
			fValue = 0d; // turns negative zero into positive zero

		return fValue;
	}

	public static byte maxUnsigned(byte x, byte y)
	{
		// Both bytes are read as 0 to 255: maxUnsigned((byte) -1, (byte) 127) returns -1, since it
		// counts as 255.
		return (x & 0xFF) > (y & 0xFF) ? x : y;
	}

	public static double max(double x, double y)
	{
		// A NaN on either side gives NaN rather than whichever operand the comparison would pick.
		if (DoubleUtils.isNaN(x) || DoubleUtils.isNaN(y))
			return Double.NaN;

		return x > y ? x : y;
	}

	public static float max(float x, float y)
	{
		if (SingleUtils.isNaN(x) || SingleUtils.isNaN(y))
			return Float.NaN;

		return x > y ? x : y;
	}

	public static int max(int x, int y)
	{
		return x > y ? x : y;
	}

	public static long max(long x, long y)
	{
		return x > y ? x : y;
	}

	public static double min(double x, double y)
	{
		if (DoubleUtils.isNaN(x) || DoubleUtils.isNaN(y))
			return Double.NaN;

		return x < y ? x : y;
	}

	public static float min(float x, float y)
	{
		if (SingleUtils.isNaN(x) || SingleUtils.isNaN(y))
			return Float.NaN;

		return x < y ? x : y;
	}

	public static int min(int x, int y)
	{
		return x < y ? x : y;
	}

	public static long min(long x, long y)
	{
		return x < y ? x : y;
	}

	public static Decimal roundBig(Decimal value)
	{
		// Rounds to the nearest integer with ties to even: 2.5 gives 2, 3.5 gives 4, -2.5 has
		// floor -3 and fraction 0.5, and since -3 is odd gives -2; 2.7 goes to 3.
		Decimal integralPart = Decimal.floor(value);
		Decimal fractionalPart = Decimal.subtractAlias(value, integralPart);

		if (Decimal.equalsValue(fractionalPart, new Decimal("0.5")))
		{
			// halfway: only an odd integral part is moved up, so the result is even
			if (Decimal.notEquals(
					Decimal.multiply(
							new Decimal("2.0"),
							Decimal.subtractAlias(
									Decimal.divide(integralPart, new Decimal("2.0")),
									Decimal.floor(Decimal.divide(integralPart, new Decimal("2.0")))
							)
					), new Decimal("0.0")))
				integralPart = Decimal.increment(integralPart);
		}
		else if (Decimal.greaterThan(fractionalPart, new Decimal("0.5")))
		{
			integralPart = Decimal.increment(integralPart);
		}

		return integralPart;
	}
	
	public static Decimal roundDecimal(Decimal value, int decimals)
	{
		return Decimal.round(value, decimals);
	}


	public static double roundToEven(double x)
	{
		if (Double.isInfinite(x) || Double.isNaN(x))
			return x;

		// Returning zero as is keeps the sign of -0.0.
		if (x == 0d)
			return x;


		double low = floor(x);
		double hi = ceiling(x);

		// floor and ceiling agree only for whole numbers.
		if (low == hi)
		{
			return low;
		}
		else
		{
			double d1 = abs(hi - x);
			double d2 = abs(low - x);
			if (d1 == d2)
			{
				// low % 2.0 is 1 or -1 only for odd low, so a tie moves to hi: 3.5 gives 4, 2.5
				// gives 2, and -2.5 with low -3 gives -2.
				return abs(low % 2.0) == 1.0 ? hi : low;
			}
			else if (d1 > d2)
			{
				return low;
			}
			else
			{
				return hi;
			}
		}
	}

	public static double roundDigits(double value, int digits)
	{
		if (Double.isInfinite(value) || Double.isNaN(value))
			return value;

		// Only 0 to 15 digits are accepted here.
		if (digits < 0 || digits > 15)
			throw new ArgumentOutOfRangeException2("Value is too small or too big.");

		if (digits == 0)
			return roundToEven(value);

		// Nonzero digit counts are rounded through Decimal with mode 0.
		return roundDecimalPlaces(value, digits, (short) 0);
	}

	public static double roundDigits(double value, int digits, short mode)
	{
		if (Double.isInfinite(value) || Double.isNaN(value))
			return value;

		// Only modes 0 and 1 pass; the error message names the rejected value through
		// EnumBase.getName on MidpointRounding.
		if (mode < 0 || mode > 1)
		{
			throw new ArgumentException2(StringHelper.concatStrings(new String[] { "The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding." }), "mode");
		}

		if (digits == 0)
			return roundMode(value, mode);

		return roundDecimalPlaces(value, digits, mode);
	}

	public static double roundMode(double value, short mode)
	{
		if (Double.isInfinite(value) || Double.isNaN(value))
			return value;

		if (mode < 0 || mode > 1)
		{
			throw new ArgumentException2(StringHelper.concatStrings(new String[] { "The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding." }), "mode");
		}

		if (mode == 0)
			return roundToEven(value);

		// Mode 1 moves halves away from zero: 2.5 gives floor(3.0) = 3 and -2.5 gives
		// ceiling(-3.0) = -3, while 2.4 gives floor(2.9) = 2.
		if (value > 0.0)
			return floor(value + 0.5);

		return ceiling(value - 0.5);
	}

	private static double roundDecimalPlaces(double value, int decimalPlaces, short mode)
	{
		// The double is turned into a Decimal, rounded there with the requested mode, and turned
		// back.
		Decimal d = Decimal.fromDoubleChecked(value);

		return Decimal.toDouble(Decimal.roundWithMode(d, decimalPlaces, mode));
	}

	public static double truncate(double x)
	{
		if (Double.isInfinite(x) || Double.isNaN(x))
			return x;

		// Rounds toward zero: 2.7 gives 2 and -2.7 gives -2; zero of either sign is returned as
		// is.
		if (x > 0.0)
		{
			return floor(x);
		}
		else if (x < 0.0)
		{
			return ceiling(x);
		}
		else
		{
			return x;
		}
	}
	
    public static int signum(double val) {
    	// NaN has no sign and throws; -0.0 equals 0.0 and gives 0.
    	if( DoubleUtils.isNaN(val))
    		throw new NotANumberException("NAN");
    	
        return (val > 0.0d) ? 1 : ((val == 0.0d) ? 0 : -1);
    }

    public static int signum(float val) {
    	if( SingleUtils.isNaN(val))
    		throw new NotANumberException("NAN");
    	
        return (val > 0.0f) ? 1 : ((val == 0.0f) ? 0 : -1);
    }
    
    public static int signum(long val) {    	
        return (val > 0) ? 1 : ((val == 0) ? 0 : -1);
    }

	/**
	 * Wrapper to invoke {@link Math#sin }.
	 */
	public static double sin(double a){
		return Math.sin(a);
	}
	/**
	 * Wrapper to invoke {@link Math#cos }.
	 */
	public static double cos(double a){
		return Math.cos(a);
	}
	
	/**
	 * Wrapper to invoke {@link Math#tan }.
	 */
	public static double tan(double a){
		return Math.tan(a);
	}
	/**
	 * Wrapper to invoke {@link Math#atan }.
	 */
	public static double atan(double a){
		 return Math.atan(a);
	}

	/**
	 * Wrapper to invoke {@link Math#atan2 }.
	 */
	public static double atan2(double a, double b){
		 return Math.atan2(a, b);
	}


	/**
	 * Wrapper to invoke {@link Math#exp }.
	 */
	public static double exp(double a){
		 return Math.exp(a);
	}
	public static double log(double a){
		 return Math.log(a);
	}
	
	/**
	 * Wrapper to invoke {@link Math#pow }.
	 */
	public static double pow(double a, double b){
		// Testing NaN first makes pow(NaN, 0) return NaN, whereas Math.pow returns 1.0 for a zero
		// exponent.
		if( DoubleUtils.isNaN( a ) ) {
			return Double.NaN;
		}
		return Math.pow(a, b);
	}
	/**
	 * Wrapper to invoke {@link Math#sqrt }.
	 */
	public static double sqrt(double a){
		 return Math.sqrt(a);
	}

}
