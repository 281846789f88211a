/*
 * Holds four values, 0 to 3, each as an int constant paired with a shared instance made from that
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum61 extends CssValue<ImagingEnum61> {
	public static final int Value0 = 0;
	public static final ImagingEnum61 Item0 = new ImagingEnum61(0);

	public static final int Value1 = 1;
	public static final ImagingEnum61 Item1 = new ImagingEnum61(1);

	public static final int Value2 = 2;
	public static final ImagingEnum61 Item2 = new ImagingEnum61(2);

	public static final int Value3 = 3;
	public static final ImagingEnum61 Item3 = new ImagingEnum61(3);

	static
	{
		register(ImagingEnum61.class);
	}

	protected ImagingEnum61()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can call it.
	 */
	protected ImagingEnum61(int value)
	{
		super(value);
	}
}
