/*
 * Base for resampling kernels: a symmetric weight function plus its support radius, and a factory
 * that builds a kernel from a filter code.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cubic;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ResampleMode2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;

abstract public class Kernel2
{
	/**
	 * Stays 0 until a subclass constructor calls setSupport.
	 */
	private double support = 0;

	public final double getSupport()
	{
		return support;
	}
	protected final void setSupport(double value)
	{
		support = value;
	}

	/**
	 * Codes 11 to 16 map to the six kernels; any other code throws, with the mode's name in the
	 * message.
	 */
	public static Kernel2 create(int filter)
	{
		Kernel2 k;
		// filter is a ResampleMode2 value
		switch (filter)
		{
			case 11:
				k = new KeysCubic();
				break;
			case 12:
				k = new Spline3();
				break;
			case 13:
				k = new BSpline();
				break;
			case 14:
				k = new Mitchell();
				break;
			case 15:
				k = new Lanczos3();
				break;
			case 16:
				k = new Lanczos8();
				break;
			default:
				throw new ArgumentOutOfRangeException2("filter", Strings.concat(new String[]{EnumUtil.toString(ResampleMode2.class, filter), " is not a cubic type or not supported"}));
		}
		return k;
	}

	public abstract double weight(double x);
}
