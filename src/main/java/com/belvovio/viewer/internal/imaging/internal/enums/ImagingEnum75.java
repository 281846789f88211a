/*
 * Holds four values, 0 to 3, each as an int constant and a shared instance built from that number,
 * and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum75 extends CssValue<ImagingEnum75> {
	public static final int Value0 = 0;
	public static final ImagingEnum75 Item0 = new ImagingEnum75(0);

	public static final int Value1 = 1;
	public static final ImagingEnum75 Item1 = new ImagingEnum75(1);

	public static final int Value2 = 2;
	public static final ImagingEnum75 Item2 = new ImagingEnum75(2);

	public static final int Value3 = 3;
	public static final ImagingEnum75 Item3 = new ImagingEnum75(3);

	static
	{
		register(ImagingEnum75.class);
	}

	protected ImagingEnum75()
	{
		super();
	}

	/**
	 * Protected on a final class, so only code in this package can call it.
	 */
	protected ImagingEnum75(int value)
	{
		super(value);
	}
}
