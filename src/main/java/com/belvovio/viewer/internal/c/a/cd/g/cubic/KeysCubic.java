/*
 * Keys cubic convolution weights: 1 at x = 0, 0 at distances 1 and 2, and zero beyond distance 2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cubic;

class KeysCubic extends Kernel2
{
	public KeysCubic()
	{
		setSupport(2.0d);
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
			xRes = 1.5f * t * x - 2.5f * t + 1.0f;
		}
		else if (x <= 2.0f)
		{
			// Example: x = 1.5 gives -0.0625.
			xRes = -0.5f * t * x + 2.5f * t - 4.0f * x + 2.0f;
		}
		return xRes;
	}
}
