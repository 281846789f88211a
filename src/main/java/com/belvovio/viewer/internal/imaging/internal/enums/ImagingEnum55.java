/*
 * Holds four values, 0 to 3, each as an int constant and a shared instance built from that same
 * number, and registers the class with its CssValue base.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum55 extends CssValue<ImagingEnum55> {
	public static final int Value0 = 0;
	public static final ImagingEnum55 Item0 = new ImagingEnum55(0);

	public static final int Value1 = 1;
	public static final ImagingEnum55 Item1 = new ImagingEnum55(1);

	public static final int Value2 = 2;
	public static final ImagingEnum55 Item2 = new ImagingEnum55(2);

	public static final int Value3 = 3;
	public static final ImagingEnum55 Item3 = new ImagingEnum55(3);

	/**
	 * Runs after the Item fields because Java initializes statics in textual order.
	 */
	static
	{
		register(ImagingEnum55.class);
	}

	protected ImagingEnum55()
	{
		super();
	}

	protected ImagingEnum55(int value)
	{
		super(value);
	}
}
