/*
 * Weights of the symmetric cubic B-spline kernel, zero from distance 2 on.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cubic;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class BSpline extends Kernel2
{
	public BSpline()
	{
		setSupport(2.0d);
	}

	@Override
	public double weight(double x)
	{
		if (x < 0.0f)
			x = -x;
		if (x < 1.0f)
		{
			double tt = x * x;
			return .5f * tt * x - tt + 2.0f / 3.0f;
		}
		else if (x < 2.0f)
		{
			// At x = 1 both pieces give 1/6, so the weight curve is continuous there.
			x = 2.0f - x;
			return MathOps.pow(x, 3.0d) / 6.0f;
		}
		else
		{
			return 0.0f;
		}
	}
}
