/*
 * Applies a 3x3 colour matrix, optionally followed by three offsets, to a three-value array in
 * place, and clamps both the input and the output.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorspace;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;

class ColorMatrix2
{
	private float[] matrix;

	public ColorMatrix2(float[] matrix)
	{
		// Nine entries form a row-major 3x3 matrix; twelve add offsets in entries 9 to 11. The
		// array reference is stored, so later edits to the caller's array change the transform.
		if (matrix.length != 12 && matrix.length != 9)
			throw new ArgumentException("Matrix can have 12 or 9 elements only");

		this.matrix = matrix;
	}

	public void transform(float[] values)
	{
		// input is 3-components long

		float x = ColorMath.clamp(values[0]);
		float y = ColorMath.clamp(values[1]);
		float z = ColorMath.clamp(values[2]);

		float r = matrix[0] * x + matrix[1] * y + matrix[2] * z;
		float g = matrix[3] * x + matrix[4] * y + matrix[5] * z;
		float b = matrix[6] * x + matrix[7] * y + matrix[8] * z;

		if (matrix.length == 12)
		{
			r += matrix[9];
			g += matrix[10];
			b += matrix[11];
		}

		values[0] = ColorMath.clamp(r);
		values[1] = ColorMath.clamp(g);
		values[2] = ColorMath.clamp(b);
	}
}
