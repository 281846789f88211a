/*
 * Holds sixteen values, 0 to 15, each kept as an int constant and as a shared instance built from
 * that same number, and registers the class with its CssValue base when the class initializes.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum67 extends CssValue<ImagingEnum67> {
	/**
	 * Each ValueN is the number passed to build ItemN; a new value needs both a constant and an
	 * instance, placed above the static block.
	 */
	public static final int Value0 = 0;
	public static final ImagingEnum67 Item0 = new ImagingEnum67(0);

	public static final int Value1 = 1;
	public static final ImagingEnum67 Item1 = new ImagingEnum67(1);

	public static final int Value2 = 2;
	public static final ImagingEnum67 Item2 = new ImagingEnum67(2);

	public static final int Value3 = 3;
	public static final ImagingEnum67 Item3 = new ImagingEnum67(3);

	public static final int Value4 = 4;
	public static final ImagingEnum67 Item4 = new ImagingEnum67(4);

	public static final int Value5 = 5;
	public static final ImagingEnum67 Item5 = new ImagingEnum67(5);

	public static final int Value6 = 6;
	public static final ImagingEnum67 Item6 = new ImagingEnum67(6);

	public static final int Value7 = 7;
	public static final ImagingEnum67 Item7 = new ImagingEnum67(7);

	public static final int Value8 = 8;
	public static final ImagingEnum67 Item8 = new ImagingEnum67(8);

	public static final int Value9 = 9;
	public static final ImagingEnum67 Item9 = new ImagingEnum67(9);

	public static final int Value10 = 10;
	public static final ImagingEnum67 Item10 = new ImagingEnum67(10);

	public static final int Value11 = 11;
	public static final ImagingEnum67 Item11 = new ImagingEnum67(11);

	public static final int Value12 = 12;
	public static final ImagingEnum67 Item12 = new ImagingEnum67(12);

	public static final int Value13 = 13;
	public static final ImagingEnum67 Item13 = new ImagingEnum67(13);

	public static final int Value14 = 14;
	public static final ImagingEnum67 Item14 = new ImagingEnum67(14);

	public static final int Value15 = 15;
	public static final ImagingEnum67 Item15 = new ImagingEnum67(15);

	/**
	 * Statics run in textual order, so all sixteen Item instances exist before register is called.
	 */
	static
	{
		register(ImagingEnum67.class);
	}

	protected ImagingEnum67()
	{
		super();
	}

	/**
	 * Protected on a final class, so only code in this package can create numbered instances.
	 */
	protected ImagingEnum67(int value)
	{
		super(value);
	}
}
