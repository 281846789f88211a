/*
 * Holds eleven values, 0 to 10, each kept as an int constant and as a shared instance built from
 * that same number, and registers the class with its CssValue base when the class initializes.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum73 extends CssValue<ImagingEnum73> {
	public static final int Value0 = 0;
	public static final ImagingEnum73 Item0 = new ImagingEnum73(0);

	public static final int Value1 = 1;
	public static final ImagingEnum73 Item1 = new ImagingEnum73(1);

	public static final int Value2 = 2;
	public static final ImagingEnum73 Item2 = new ImagingEnum73(2);

	public static final int Value3 = 3;
	public static final ImagingEnum73 Item3 = new ImagingEnum73(3);

	public static final int Value4 = 4;
	public static final ImagingEnum73 Item4 = new ImagingEnum73(4);

	public static final int Value5 = 5;
	public static final ImagingEnum73 Item5 = new ImagingEnum73(5);

	public static final int Value6 = 6;
	public static final ImagingEnum73 Item6 = new ImagingEnum73(6);

	public static final int Value7 = 7;
	public static final ImagingEnum73 Item7 = new ImagingEnum73(7);

	public static final int Value8 = 8;
	public static final ImagingEnum73 Item8 = new ImagingEnum73(8);

	public static final int Value9 = 9;
	public static final ImagingEnum73 Item9 = new ImagingEnum73(9);

	public static final int Value10 = 10;
	public static final ImagingEnum73 Item10 = new ImagingEnum73(10);

	/**
	 * Runs after all eleven Item fields because statics initialize in textual order.
	 */
	static
	{
		register(ImagingEnum73.class);
	}

	/**
	 * Public, so code outside the package can create an instance with no number; the value it
	 * holds is left to the CssValue no-argument constructor.
	 */
	public ImagingEnum73()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can create numbered instances.
	 */
	protected ImagingEnum73(int value)
	{
		super(value);
	}
}
