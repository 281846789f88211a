/*
 * Caches the double-precision conversion of ColorPipeline by input value, so a repeated input gets
 * a copy of the stored output; the float overload always runs the pipeline.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachingTransform extends ColorPipeline {
	private Map<CacheKey, double[]> cache = new HashMap<CachingTransform.CacheKey, double[]>();

	@Override
	public void convert(float[] input, float[] output) {
		super.convert(input, output);
	}

	@Override
	public void convert(double[] input, double[] output) {
		// The key copies input, so later changes to the caller's array cannot alter a stored key;
		// Arrays.equals matches NaN with NaN but treats 0.0 and -0.0 as different.
		CacheKey key = new CacheKey(input);
		double[] item = cache.get(key);
		if (item == null) {
			super.convert(input, output);
			
			// A copy is stored so that the caller reusing its output array cannot change the
			// cached result.
			double[] savedOutput = new double[output.length];
			System.arraycopy(output, 0, savedOutput, 0, output.length);
			cache.put(key, savedOutput);
		} else {
			System.arraycopy(item, 0, output, 0, item.length);
		}
	}

	/**
	 * Key class for cache that contains values of all components at the pipeline
	 */
	private static class CacheKey {
		public double[] values;

		private CacheKey(double[] values) {
			this.values = new double[values.length];
			System.arraycopy(values, 0, this.values, 0, values.length);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			CacheKey cacheKey = (CacheKey) o;

            return Arrays.equals(values, cacheKey.values);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(values);
		}
	}
}
