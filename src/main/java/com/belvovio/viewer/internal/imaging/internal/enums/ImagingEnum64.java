/*
 * Holds four values, 0 to 3, each as an int constant and a shared instance built from the same
 * number, and registers the class with its CssValue base.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum64 extends CssValue<ImagingEnum64> {
	public static final int Value0 = 0;
	public static final ImagingEnum64 Item0 = new ImagingEnum64(0);

	public static final int Value1 = 1;
	public static final ImagingEnum64 Item1 = new ImagingEnum64(1);

	public static final int Value2 = 2;
	public static final ImagingEnum64 Item2 = new ImagingEnum64(2);

	public static final int Value3 = 3;
	public static final ImagingEnum64 Item3 = new ImagingEnum64(3);

	/**
	 * Statics initialize in textual order, so all four Item instances exist before register runs.
	 */
	static
	{
		register(ImagingEnum64.class);
	}

	protected ImagingEnum64()
	{
		super();
	}

	protected ImagingEnum64(int value)
	{
		super(value);
	}
}
