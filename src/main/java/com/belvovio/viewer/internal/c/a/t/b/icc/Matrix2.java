/*
 * Applies a 3x3 matrix to the first three components in place, adding a three-value offset when
 * given 12 coefficients, and passes both inputs and results through clamp01.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentException;

class Matrix2 {

	private float[] coefficients;

	public Matrix2(float[] coefficients) {
		if ((coefficients.length != 12) && (coefficients.length != 9)) {
			throw new ArgumentException("Matrix can have 12 or 9 elements only");
		}

		// Keeps the caller's array, so later writes to that array change this matrix.
		this.coefficients = coefficients;
	}

	public void apply(float[] values) {
		float x = ColorUtil.clamp01(values[0]);
		float y = ColorUtil.clamp01(values[1]);
		float z = ColorUtil.clamp01(values[2]);

		// Row-major: with coefficients 1,0,0, 0,1,0, 0,0,1, an input of 0.5, 0.2, 0.1 comes back
		// unchanged.
		float r1 = (coefficients[0] * x) + (coefficients[1] * y) + (coefficients[2] * z);
		float r2 = (coefficients[3] * x) + (coefficients[4] * y) + (coefficients[5] * z);
		float r3 = (coefficients[6] * x) + (coefficients[7] * y) + (coefficients[8] * z);

		if (coefficients.length == 12) {
			r1 += coefficients[9];
			r2 += coefficients[10];
			r3 += coefficients[11];
		}

		values[0] = ColorUtil.clamp01(r1);
		values[1] = ColorUtil.clamp01(r2);
		values[2] = ColorUtil.clamp01(r3);
	}
}
