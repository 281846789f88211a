/*
 * Polynomial over a GaloisField, coefficients stored highest degree first. The constructor trims
 * leading zeros, so slot 0 is nonzero unless the polynomial is zero, which is stored as {0}. Add,
 * multiply, multiplyByTerm and divideAndRemainder each build a new polynomial through that
 * constructor, and divideAndRemainder relies on the trimming to lower the remainder's degree on
 * every pass.
 */
package com.belvovio.viewer.internal.c.a.a.c.reedsolomon;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;

public final class GfPolynomial
{
	private final GaloisField field;

	private int[] coefficients;
	public int[] getCoefficients() { return coefficients; }
	private void setCoefficients(int[] value) { coefficients = value; }
	
	public int getDegree() { return getCoefficients().length - 1; }
	
	public boolean isZero()
	{
		for (int i = 0; i < getCoefficients().length; i++)
			if (getCoefficients()[i] != 0)
				return false;
		return true;
	}
	
	public GfPolynomial(GaloisField aField, int[] aCoefficients)
	{
		field = aField;

		// The caller's array is kept as is when it has no leading zero; otherwise a trimmed copy
		// replaces it, or {0} when every coefficient is zero.
		setCoefficients(aCoefficients);

		if (aCoefficients.length > 1 && aCoefficients[0] == 0)
		{
			int firstNonZeroCoefficientPosition = 1;
			
			while (firstNonZeroCoefficientPosition < aCoefficients.length &&
				aCoefficients[firstNonZeroCoefficientPosition] == 0)
				firstNonZeroCoefficientPosition++;
			
			if (aCoefficients.length == firstNonZeroCoefficientPosition)
				setCoefficients(new int[] { 0 });
			else
			{
				setCoefficients(new int[aCoefficients.length - firstNonZeroCoefficientPosition]);

				System.arraycopy(aCoefficients, firstNonZeroCoefficientPosition, getCoefficients(), 0, getCoefficients().length);
			}
		}
	}

	/**
	 * Negates each coefficient through field.subtract(0, c); under XOR arithmetic that equals c,
	 * so the result equals this polynomial in a new array.
	 */
	public GfPolynomial copy()
	{
		int length = getCoefficients().length;
		int[] newBuffer = new int[length];

		for (int i = 0; i < length; i++)
		{
			newBuffer[i] = field.subtract(0, getCoefficients()[i]);
		}

		return new GfPolynomial(field, newBuffer);
	}

	public GfPolynomial subtract(GfPolynomial other)
	{
		return add(other.copy());
	}
	
	public GfPolynomial add(GfPolynomial other)
	{
		// Aligns the arrays at their low-degree end: offset is the length difference and mpoz is
		// the degree of result slot i. Example: [a, b, c] plus [d, e] gives offset 1 and result
		// [a, b^d, c^e].
		int resultLength = getCoefficients().length;
		int offset = getCoefficients().length - other.getCoefficients().length;

		if (other.getCoefficients().length > resultLength)
		{
			resultLength = other.getCoefficients().length;
			offset = other.getCoefficients().length - getCoefficients().length;
		}

		int[] resultBuffer = new int[resultLength];

		for (int i = 0; i < resultLength; i++)
		{
			int mpoz = (resultBuffer.length - 1) - i;

			if (mpoz < getCoefficients().length && mpoz < other.getCoefficients().length)
			{
				if (getCoefficients().length < other.getCoefficients().length)
				{
					resultBuffer[i] = field.add(getCoefficients()[i - offset], other.getCoefficients()[i]);
				}
				else
				{
					resultBuffer[i] = field.add(getCoefficients()[i], other.getCoefficients()[i - offset]);
				}
			}
			else if (mpoz < getCoefficients().length)
			{
				resultBuffer[i] = getCoefficients()[i];
			}
			else if (mpoz < other.getCoefficients().length)
			{
				resultBuffer[i] = other.getCoefficients()[i];
			}
		}

		return new GfPolynomial(field, resultBuffer);
	}

	public GfPolynomial multiply(GfPolynomial other)
	{
		// Schoolbook product: every pair of terms accumulates into slot i + j by XOR, giving m + n
		// - 1 slots.
		int[] resultBuffer = new int[getCoefficients().length + other.getCoefficients().length - 1];

		for (int i = 0; i < getCoefficients().length; i++)
		{
			for (int j = 0; j < other.getCoefficients().length; j++)
			{
				resultBuffer[i + j] =
					field.add(resultBuffer[i + j], field.multiply(getCoefficients()[i], other.getCoefficients()[j]));
			}
		}

		return new GfPolynomial(field, resultBuffer);
	}

	public GfPolynomial multiplyByTerm(int degree, int coefficient)
	{
		if (degree < 0)
		{
			throw new ArgumentException2();
		}
		if (coefficient == 0)
		{
			return field.getZero();
		}

		int size = getCoefficients().length;

		// The extra degree slots stay zero, which raises every term's degree by degree.
		int[] resultBuffer = new int[size + degree];

		for (int i = 0; i < size; i++)
		{
			resultBuffer[i] = field.multiply(getCoefficients()[i], coefficient);
		}

		return new GfPolynomial(field, resultBuffer);
	}

	public int getCoefficient(int degree)
	{
		// Converts a degree into an index counted from the end, because slot 0 holds the highest
		// degree.
		return getCoefficients()[(getCoefficients().length - 1) - degree];
	}

	public GfPolynomial[] divideAndRemainder(GfPolynomial other)
	{
		GfPolynomial quotient = field.getZero();
		GfPolynomial remainder = this;

		int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
		int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

		// Long division: each pass scales the divisor so its leading term equals the remainder's,
		// then subtracts to cancel that term; trimming lowers the remainder's degree, so the loop
		// ends below the divisor's degree or at zero.
		while (remainder.getDegree() >= other.getDegree() && !remainder.isZero())
		{
			int degreeDifference = remainder.getDegree() - other.getDegree();
			int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()),
				inverseDenominatorLeadingTerm);
			GfPolynomial term = other.multiplyByTerm(degreeDifference, scale);
			GfPolynomial iterationQuotient = field.monomial(degreeDifference, scale);
			quotient = quotient.add(iterationQuotient);
			remainder = remainder.subtract(term);
		}

		return new GfPolynomial[] { quotient, remainder };
	}
}
