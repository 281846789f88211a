/*
 * Holds four values, 0 to 3, each as an int constant paired with a shared instance built from the
 * same number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum76 extends CssValue<ImagingEnum76> {
	public static final int Value0 = 0;
	public static final ImagingEnum76 Item0 = new ImagingEnum76(0);

	public static final int Value1 = 1;
	public static final ImagingEnum76 Item1 = new ImagingEnum76(1);

	public static final int Value2 = 2;
	public static final ImagingEnum76 Item2 = new ImagingEnum76(2);

	public static final int Value3 = 3;
	public static final ImagingEnum76 Item3 = new ImagingEnum76(3);

	/**
	 * Follows the Item fields, so all four instances exist before registration.
	 */
	static
	{
		register(ImagingEnum76.class);
	}

	protected ImagingEnum76()
	{
		super();
	}

	protected ImagingEnum76(int value)
	{
		super(value);
	}
}
