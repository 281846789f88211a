/*
 * Holds a fraction as a long numerator and denominator and converts it to a float or a double by
 * dividing the converted parts. A one-argument constructor makes a whole number over 1. Equality
 * and hashing use the raw parts, so 2/4 and 1/2 differ. The text form puts the two-place value
 * first, then numerator/denominator in parentheses.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.c.a.e.a.core.NumberFormatter;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.shaded.lib.engine.core.typeutil.TypeHelper;

public class LongRational
{
	// Fields
	private long denominator;
	private long numerator;

	// Constructors
	public LongRational()
	{
	}

	public LongRational(long numerator)
	{
		this.numerator = numerator;
		this.denominator = 1;
	}

	public LongRational(long numerator, long denominator)
	{
		this.numerator = numerator;
		this.denominator = denominator;
	}

	// Properties
	public long getDenominator()
	{
		return this.denominator;
	}

	public long getNumerator()
	{
		return this.numerator;
	}

	public float toFloat()
	{
		return TypeHelper.castToFloat(this.numerator, 10) / TypeHelper.castToFloat(this.denominator, 10);
	}

	public double toDouble()
	{
		return TypeHelper.castToDouble(this.numerator, 10) / TypeHelper.castToDouble(this.denominator, 10);
	}

	// Methods
	@Override
	public String toString()
	{
		return StringHelper.concatObjects(new Object[] {NumberFormatter.format(this.toDouble(), "F2"), " (", UInt32Utils.toString(numerator), "/", UInt32Utils.toString(denominator),
				TypeHelper.boxChar(')')});
	}

	/**
	 * Null handling is the same as in IntRational, with two nulls equal and one null unequal.
	 * Otherwise the numerators and the denominators are compared as longs.
	 */
	public static boolean equalValues(LongRational a, LongRational b)
	{
		if (ObjectHelper.referenceEquals(a, null) || ObjectHelper.referenceEquals(b, null))
			return ObjectHelper.referenceEquals(a, null) && ObjectHelper.referenceEquals(b, null);

		return (TypeHelper.unboxToLong(Long.valueOf(a.numerator), 10) == TypeHelper.unboxToLong(Long.valueOf(b.numerator), 10))
				&& (TypeHelper.unboxToLong(Long.valueOf(a.denominator), 10) == TypeHelper.unboxToLong(Long.valueOf(b.denominator), 10));
	}

	@Override
	public boolean equals(Object value)
	{
		return LongRational.equalValues(this, TypeHelper.as(value, LongRational.class));
	}

	@Override
	public int hashCode()
	{
		// The two long parts are XORed and the result is converted to int. For example, 3/1 gives
		// 3 ^ 1 = 2, and equal fractions always share a hash.
		return TypeHelper.unboxToInt(Long.valueOf(TypeHelper.unboxToLong(Long.valueOf(this.numerator), 10)
				^ TypeHelper.unboxToLong(Long.valueOf(this.denominator), 10)), 10);
	}
}
