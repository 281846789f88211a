/*
 * Holds five values, 0 to 4, each as an int constant paired with a shared instance built from the
 * same number, and registers the class with its CssValue base.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum78 extends CssValue<ImagingEnum78> {
	public static final int Value0 = 0;
	public static final ImagingEnum78 Item0 = new ImagingEnum78(0);

	public static final int Value1 = 1;
	public static final ImagingEnum78 Item1 = new ImagingEnum78(1);

	public static final int Value2 = 2;
	public static final ImagingEnum78 Item2 = new ImagingEnum78(2);

	public static final int Value3 = 3;
	public static final ImagingEnum78 Item3 = new ImagingEnum78(3);

	public static final int Value4 = 4;
	public static final ImagingEnum78 Item4 = new ImagingEnum78(4);

	/**
	 * Statics run in textual order, so all five Item instances are built before register is
	 * called.
	 */
	static
	{
		register(ImagingEnum78.class);
	}

	protected ImagingEnum78()
	{
		super();
	}

	protected ImagingEnum78(int value)
	{
		super(value);
	}
}
