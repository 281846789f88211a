/*
 * Memoizes the inherited double-precision color transform. Each input array is copied into a key
 * that compares by element values. The first result for that key is copied into a map, and later
 * equal inputs are served from that copy without calling the parent again. The float overload
 * passes straight through with no caching.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageutils;

import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Caches the transform result for every input color value so that repeated values are not transformed again.
public class CachedMatrixTransform extends ColorTransform
{
	/**
	 * Stores copies of both inputs and outputs, so later changes to caller arrays cannot alter
	 * cached entries.
	 */
	private Map<ArrayKey, double[]> cache = new HashMap<ArrayKey, double[]>();

	@Override
	public void transform(float[] in, float[] out)
	{
		super.transform(in, out);
	}

	@Override
	public void transform(double[] in, double[] out)
	{
		ArrayKey key = new ArrayKey(in);
		double[] result = cache.get(key);

		if (result == null)
		{
			super.transform(in, out);

			double[] outCopy = new double[out.length];
			System.arraycopy(out, 0, outCopy, 0, out.length);

			cache.put(key, outCopy);
		}
		else
		{
			// Copies as many values as the first result had, so out must be at least that long.
			System.arraycopy(result, 0, out, 0, result.length);
		}
	}

	/**
	 * Holds a private copy of the input, so the hash stays stable even if the caller reuses and
	 * changes its own array.
	 */
	private static class ArrayKey
	{
		public double[] values;

		private ArrayKey(double[] values)
		{
			this.values = new double[values.length];
			System.arraycopy(values, 0, this.values, 0, values.length);
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}

			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			ArrayKey arrayKey = (ArrayKey)o;

			return Arrays.equals(values, arrayKey.values);

		}

		@Override
		public int hashCode()
		{
			return Arrays.hashCode(values);
		}
	}
}
