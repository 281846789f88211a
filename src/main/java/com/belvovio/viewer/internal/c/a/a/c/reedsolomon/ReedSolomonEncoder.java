/*
 * Computes Reed-Solomon parity in place: the array holds data followed by ecBytes slots, and
 * encode fills those slots with the remainder of the data polynomial, shifted up by ecBytes,
 * divided by a generator polynomial. Generators are built on demand from the field's exponent
 * table and cached by degree.
 */
package com.belvovio.viewer.internal.c.a.a.c.reedsolomon;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

public class ReedSolomonEncoder
{
	private final GaloisField field;
	private final ArrayList2<GfPolynomial> generatorCache;

	public ReedSolomonEncoder(GaloisField galoisField)
	{
		field = galoisField;
		generatorCache = new ArrayList2<GfPolynomial>();
		// The entry at index d is the degree-d generator; index 0 is the constant 1, which seeds
		// the product built in getGenerator.
		generatorCache.addItem(new GfPolynomial(field, new int[] { 1 }));
	}

	public void encode(int[] source, int ecBytes)
	{
		if (ecBytes == 0)
		{
			return;
		}

		int dataBytes = source.length - ecBytes;

		if (dataBytes <= 0)
		{
			throw new ArgumentException2("No data bytes provided");
		}

		GfPolynomial generator = getGenerator(ecBytes);

		int[] data = new int[dataBytes];

		SystemArray.copy(SystemArray.wrapVector(source), 0, SystemArray.wrapVector(data), 0, dataBytes);

		GfPolynomial info = new GfPolynomial(field, data);
		info = info.multiplyByTerm(ecBytes, 1);

		GfPolynomial[] divisionResult = info.divideAndRemainder(generator);

		GfPolynomial remainder = divisionResult[1];

		data = remainder.copy().getCoefficients();

		// The remainder is trimmed, so it can be shorter than ecBytes and is written right-aligned
		// after zeros. Example: ecBytes 4 and a three-coefficient remainder give one zero, then
		// the three values.
		int numZeroCoefficients = ecBytes - data.length;

		for (int i = 0; i < numZeroCoefficients; i++)
			source[dataBytes + i] = 0;

		SystemArray.copy(SystemArray.wrapVector(data), 0, SystemArray.wrapVector(source), dataBytes + numZeroCoefficients, data.length);
	}

	public void encode(Integer[] source, int ecBytes)
	{
		if (ecBytes == 0)
		{
			return;
		}

		int dataBytes = source.length - ecBytes;

		if (dataBytes <= 0)
		{
			throw new ArgumentException2("No data bytes provided");
		}

		GfPolynomial generator = getGenerator(ecBytes);

		int[] data = new int[dataBytes];

		SystemArray.copy(SystemArray.wrapVector(source), 0, SystemArray.wrapVector(data), 0, dataBytes);

		GfPolynomial info = new GfPolynomial(field, data);
		info = info.multiplyByTerm(ecBytes, 1);

		GfPolynomial[] divisionResult = info.divideAndRemainder(generator);

		GfPolynomial remainder = divisionResult[1];

		data = remainder.copy().getCoefficients();

		int numZeroCoefficients = ecBytes - data.length;

		for (int i = 0; i < numZeroCoefficients; i++)
			source[dataBytes + i] = 0;

		SystemArray.copy(SystemArray.wrapVector(data), 0, SystemArray.wrapVector(source), dataBytes + numZeroCoefficients, data.length);
	}

	/**
	 * Extends the cache from its last entry, multiplying by (x + expTable[d - 1 + generatorBase])
	 * for each new degree d, because subtract(0, v) is v. In the 64-element field with base 1,
	 * degree 1 is x + 2.
	 */
	private GfPolynomial getGenerator(int degree)
	{
		if (degree >= generatorCache.size())
		{
			GfPolynomial last = generatorCache.getItem(generatorCache.size() - 1);
			
			for (int d = generatorCache.size(); d <= degree; d++)
			{
				GfPolynomial next =
					last.multiply(new GfPolynomial(field, new int[] { 1, field.subtract(0, field.getExpTable()[d - 1 + field.getGeneratorBase()]) }));

				generatorCache.addItem(next);
				last = next;
			}
		}

		return generatorCache.getItem(degree);
	}
}
