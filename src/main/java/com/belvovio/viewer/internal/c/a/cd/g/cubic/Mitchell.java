/*
 * Mitchell–Netravali cubic weights: 8/9 at x = 0, 1/18 from both pieces at x = 1, and zero from 2
 * on.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cubic;

class Mitchell extends Kernel2
{
	public Mitchell()
	{
		setSupport(2.0d);
	}

	@Override
	public double weight(double x)
	{
		if (x < 0.0f)
			x = -x;
		double tt = x * x;
		if (x < 1.0f)
			return (7.0f * (x * tt) + -12.0f * tt + 16.0 / 3.0) / 6.0f;
		else if (x < 2.0f)
			return (-7.0 / 3.0 * (x * tt) + 12.0f * tt - 20.0f * x + 32.0 / 3.0) / 6.0f;
		else
			return 0.0f;
	}
}
