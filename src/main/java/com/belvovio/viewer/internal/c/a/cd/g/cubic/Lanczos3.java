/*
 * Lanczos weights with three lobes: sinc(x)·sinc(x/3) inside |x| < 3, zero outside.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cubic;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class Lanczos3 extends Kernel2
{
	public Lanczos3()
	{
		setSupport(3.0d);
	}

	@Override
	public double weight(double x)
	{
		if (x < 0.0f)
			x = -x;
		if (x < 3.0f)
			return sinc(x) * sinc(x / 3.0f);
		else
			return 0.0f;
	}

	private static double sinc(double value)
	{
		// Near zero, sin(πv)/(πv) would be 0/0, so its limit 1 is returned instead.
		if (MathOps.abs(value) > 1e-8)
		{
			value *= Math.PI;
			return MathOps.sin(value) / value;
		}
		else
			return 1.0f;
	}
}
