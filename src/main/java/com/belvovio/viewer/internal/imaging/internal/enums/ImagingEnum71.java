/*
 * Holds three values, 0 to 2, each as an int constant and a shared instance built from the same
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum71 extends CssValue<ImagingEnum71> {
	public static final int Value0 = 0;
	public static final ImagingEnum71 Item0 = new ImagingEnum71(0);

	public static final int Value1 = 1;
	public static final ImagingEnum71 Item1 = new ImagingEnum71(1);

	public static final int Value2 = 2;
	public static final ImagingEnum71 Item2 = new ImagingEnum71(2);

	static
	{
		register(ImagingEnum71.class);
	}

	/**
	 * Public, so code outside the package can create an instance without a number.
	 */
	public ImagingEnum71()
	{
		super();
	}

	protected ImagingEnum71(int value)
	{
		super(value);
	}
}
