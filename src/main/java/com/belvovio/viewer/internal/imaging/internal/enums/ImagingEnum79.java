/*
 * Holds three values, 0 to 2, each as an int constant and a shared instance built from the same
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum79 extends CssValue<ImagingEnum79> {
	public static final int Value0 = 0;
	public static final ImagingEnum79 Item0 = new ImagingEnum79(0);

	public static final int Value1 = 1;
	public static final ImagingEnum79 Item1 = new ImagingEnum79(1);

	public static final int Value2 = 2;
	public static final ImagingEnum79 Item2 = new ImagingEnum79(2);

	static
	{
		register(ImagingEnum79.class);
	}

	protected ImagingEnum79()
	{
		super();
	}

	/**
	 * Protected on a final class, so only code in this package can create numbered instances.
	 */
	protected ImagingEnum79(int value)
	{
		super(value);
	}
}
