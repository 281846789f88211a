/*
 * Holds three values, 0 to 2, each as an int constant paired with a shared instance built from
 * that number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum70 extends CssValue<ImagingEnum70> {
	public static final int Value0 = 0;
	public static final ImagingEnum70 Item0 = new ImagingEnum70(0);

	public static final int Value1 = 1;
	public static final ImagingEnum70 Item1 = new ImagingEnum70(1);

	public static final int Value2 = 2;
	public static final ImagingEnum70 Item2 = new ImagingEnum70(2);

	/**
	 * Statics run in textual order, so the Item instances exist before register.
	 */
	static
	{
		register(ImagingEnum70.class);
	}

	protected ImagingEnum70()
	{
		super();
	}

	protected ImagingEnum70(int value)
	{
		super(value);
	}
}
