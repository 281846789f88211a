/*
 * Holds fifteen values, 0 to 14, each kept as an int constant and as a shared instance built from
 * that same number. The static block registers the class with its CssValue base after every field
 * is set. The no-argument constructor is public, while the numbered one is not.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum66 extends CssValue<ImagingEnum66> {
	public static final int Value0 = 0;
	public static final ImagingEnum66 Item0 = new ImagingEnum66(0);

	public static final int Value1 = 1;
	public static final ImagingEnum66 Item1 = new ImagingEnum66(1);

	public static final int Value2 = 2;
	public static final ImagingEnum66 Item2 = new ImagingEnum66(2);

	public static final int Value3 = 3;
	public static final ImagingEnum66 Item3 = new ImagingEnum66(3);

	public static final int Value4 = 4;
	public static final ImagingEnum66 Item4 = new ImagingEnum66(4);

	public static final int Value5 = 5;
	public static final ImagingEnum66 Item5 = new ImagingEnum66(5);

	public static final int Value6 = 6;
	public static final ImagingEnum66 Item6 = new ImagingEnum66(6);

	public static final int Value7 = 7;
	public static final ImagingEnum66 Item7 = new ImagingEnum66(7);

	public static final int Value8 = 8;
	public static final ImagingEnum66 Item8 = new ImagingEnum66(8);

	public static final int Value9 = 9;
	public static final ImagingEnum66 Item9 = new ImagingEnum66(9);

	public static final int Value10 = 10;
	public static final ImagingEnum66 Item10 = new ImagingEnum66(10);

	public static final int Value11 = 11;
	public static final ImagingEnum66 Item11 = new ImagingEnum66(11);

	public static final int Value12 = 12;
	public static final ImagingEnum66 Item12 = new ImagingEnum66(12);

	public static final int Value13 = 13;
	public static final ImagingEnum66 Item13 = new ImagingEnum66(13);

	public static final int Value14 = 14;
	public static final ImagingEnum66 Item14 = new ImagingEnum66(14);

	/**
	 * Runs after all fifteen Item fields, since Java initializes statics in textual order; a new
	 * value added below this block would not yet exist when register runs.
	 */
	static
	{
		register(ImagingEnum66.class);
	}

	/**
	 * Public, so code outside the package can create an instance with no number; what value it
	 * holds is left to the CssValue no-argument constructor.
	 */
	public ImagingEnum66()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can build numbered instances.
	 */
	protected ImagingEnum66(int value)
	{
		super(value);
	}
}
