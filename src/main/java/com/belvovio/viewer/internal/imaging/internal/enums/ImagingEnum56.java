/*
 * Holds three values, 0 to 2, each as an int constant paired with a shared instance built from the
 * same number, and registers the class with its CssValue base.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum56 extends CssValue<ImagingEnum56> {
	public static final int Value0 = 0;
	public static final ImagingEnum56 Item0 = new ImagingEnum56(0);
	public static final int Value1 = 1;
	public static final ImagingEnum56 Item1 = new ImagingEnum56(1);
	public static final int Value2 = 2;
	public static final ImagingEnum56 Item2 = new ImagingEnum56(2);

	static
	{
		register(ImagingEnum56.class);
	}

	protected ImagingEnum56()
	{
		super();
	}

	/**
	 * Protected on a final class, so only code in this package can call it.
	 */
	protected ImagingEnum56(int value)
	{
		super(value);
	}
}
