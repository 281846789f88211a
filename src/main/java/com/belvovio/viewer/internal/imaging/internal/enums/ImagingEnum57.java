/*
 * Holds five values, 0 to 4, each as an int constant and a shared instance made from that number,
 * and registers the class with its CssValue base when the class initializes.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum57 extends CssValue<ImagingEnum57> {
	public static final int Value0 = 0;
	public static final ImagingEnum57 Item0 = new ImagingEnum57(0);

	public static final int Value1 = 1;
	public static final ImagingEnum57 Item1 = new ImagingEnum57(1);

	public static final int Value2 = 2;
	public static final ImagingEnum57 Item2 = new ImagingEnum57(2);

	public static final int Value3 = 3;
	public static final ImagingEnum57 Item3 = new ImagingEnum57(3);

	public static final int Value4 = 4;
	public static final ImagingEnum57 Item4 = new ImagingEnum57(4);

	/**
	 * Statics run in textual order, so all five Item instances exist before register is called.
	 */
	static
	{
		register(ImagingEnum57.class);
	}

	protected ImagingEnum57()
	{
		super();
	}

	protected ImagingEnum57(int value)
	{
		super(value);
	}
}
