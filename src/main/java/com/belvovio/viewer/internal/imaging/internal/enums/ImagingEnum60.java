/*
 * Holds five values, 0 to 4, each as an int constant and a shared instance built from the same
 * number, and registers the class with its CssValue base on first use.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum60 extends CssValue<ImagingEnum60> {
	public static final int Value0 = 0;
	public static final ImagingEnum60 Item0 = new ImagingEnum60(0);

	public static final int Value1 = 1;
	public static final ImagingEnum60 Item1 = new ImagingEnum60(1);

	public static final int Value2 = 2;
	public static final ImagingEnum60 Item2 = new ImagingEnum60(2);

	public static final int Value3 = 3;
	public static final ImagingEnum60 Item3 = new ImagingEnum60(3);

	public static final int Value4 = 4;
	public static final ImagingEnum60 Item4 = new ImagingEnum60(4);

	/**
	 * Statics run in textual order, so the five Item instances are built before register is
	 * called.
	 */
	static
	{
		register(ImagingEnum60.class);
	}

	protected ImagingEnum60()
	{
		super();
	}

	protected ImagingEnum60(int value)
	{
		super(value);
	}
}
