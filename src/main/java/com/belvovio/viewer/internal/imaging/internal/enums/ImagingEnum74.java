/*
 * Holds five values, 0 to 4, each as an int constant paired with a shared instance built from the
 * same number, and registers the class with its CssValue base.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum74 extends CssValue<ImagingEnum74> {
	public static final int Value0 = 0;
	public static final ImagingEnum74 Item0 = new ImagingEnum74(0);

	public static final int Value1 = 1;
	public static final ImagingEnum74 Item1 = new ImagingEnum74(1);

	public static final int Value2 = 2;
	public static final ImagingEnum74 Item2 = new ImagingEnum74(2);

	public static final int Value3 = 3;
	public static final ImagingEnum74 Item3 = new ImagingEnum74(3);

	public static final int Value4 = 4;
	public static final ImagingEnum74 Item4 = new ImagingEnum74(4);

	/**
	 * Statics initialize in textual order, so all five Item instances exist before register runs.
	 */
	static
	{
		register(ImagingEnum74.class);
	}

	protected ImagingEnum74()
	{
		super();
	}

	protected ImagingEnum74(int value)
	{
		super(value);
	}
}
