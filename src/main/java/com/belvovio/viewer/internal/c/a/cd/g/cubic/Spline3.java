/*
 * Piecewise cubic weights over three unit intervals: 1 at x = 0, 0 at x = 1, 2 and 3, and zero
 * beyond 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cubic;

class Spline3 extends Kernel2
{
	public Spline3()
	{
		setSupport(3.0d);
	}

	@Override
	public double weight(double x)
	{
		double xRes = 0.0f;

		if (x < 0.0f)
			x = -x;
		double t = x * x;
		if (x <= 1.0f)
		{
			xRes = 4.0f / 3.0f * t * x - 7.0f / 3.0f * t + 1.0f;
		}
		else if (x <= 2.0f)
		{
			// Example: x = 1.5 gives -0.09375, a negative lobe.
			xRes = -7.0f / 12.0f * t * x + 3.0f * t - 59.0f / 12.0f * x + 5.0f / 2.0f;
		}
		else if (x <= 3.0f)
		{
			xRes = 1.0f / 12.0f * t * x - 2.0f / 3.0f * t + 7.0f / 4.0f * x - 3.0f / 2.0f;
		}
		return xRes;
	}
}
