/*
 * Holds twenty-four values, 0 to 23, each kept twice: as an int constant and as a shared instance
 * built from that same number. The static block registers the class with its CssValue base once
 * the fields are set. Unlike most sibling classes, the no-argument constructor is public.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum6 extends CssValue<ImagingEnum6> {
	/**
	 * Each ValueN is the number passed to build ItemN; adding a value means adding both a constant
	 * and an instance, placed above the static block.
	 */
	public static final int Value0 = 0;
	public static final ImagingEnum6 Item0 = new ImagingEnum6(0);

	public static final int Value1 = 1;
	public static final ImagingEnum6 Item1 = new ImagingEnum6(1);

	public static final int Value2 = 2;
	public static final ImagingEnum6 Item2 = new ImagingEnum6(2);

	public static final int Value3 = 3;
	public static final ImagingEnum6 Item3 = new ImagingEnum6(3);

	public static final int Value4 = 4;
	public static final ImagingEnum6 Item4 = new ImagingEnum6(4);

	public static final int Value5 = 5;
	public static final ImagingEnum6 Item5 = new ImagingEnum6(5);

	public static final int Value6 = 6;
	public static final ImagingEnum6 Item6 = new ImagingEnum6(6);

	public static final int Value7 = 7;
	public static final ImagingEnum6 Item7 = new ImagingEnum6(7);

	public static final int Value8 = 8;
	public static final ImagingEnum6 Item8 = new ImagingEnum6(8);

	public static final int Value9 = 9;
	public static final ImagingEnum6 Item9 = new ImagingEnum6(9);

	public static final int Value10 = 10;
	public static final ImagingEnum6 Item10 = new ImagingEnum6(10);

	public static final int Value11 = 11;
	public static final ImagingEnum6 Item11 = new ImagingEnum6(11);

	public static final int Value12 = 12;
	public static final ImagingEnum6 Item12 = new ImagingEnum6(12);

	public static final int Value13 = 13;
	public static final ImagingEnum6 Item13 = new ImagingEnum6(13);

	public static final int Value14 = 14;
	public static final ImagingEnum6 Item14 = new ImagingEnum6(14);

	public static final int Value15 = 15;
	public static final ImagingEnum6 Item15 = new ImagingEnum6(15);

	public static final int Value16 = 16;
	public static final ImagingEnum6 Item16 = new ImagingEnum6(16);

	public static final int Value17 = 17;
	public static final ImagingEnum6 Item17 = new ImagingEnum6(17);

	public static final int Value18 = 18;
	public static final ImagingEnum6 Item18 = new ImagingEnum6(18);

	public static final int Value19 = 19;
	public static final ImagingEnum6 Item19 = new ImagingEnum6(19);

	public static final int Value20 = 20;
	public static final ImagingEnum6 Item20 = new ImagingEnum6(20);

	public static final int Value21 = 21;
	public static final ImagingEnum6 Item21 = new ImagingEnum6(21);

	public static final int Value22 = 22;
	public static final ImagingEnum6 Item22 = new ImagingEnum6(22);

	public static final int Value23 = 23;
	public static final ImagingEnum6 Item23 = new ImagingEnum6(23);

	static {
		// Runs after all twenty-four Item fields, because Java initializes statics in textual
		// order, so every instance exists before register sees the class.
		register(ImagingEnum6.class);
	}

	/**
	 * Public, so code outside the package can create an instance without a number; the value it
	 * then holds is left to the CssValue no-argument constructor.
	 */
	public ImagingEnum6()
	{
		super();
	}

	/**
	 * Protected on a final class, so only code in this package can build numbered instances such
	 * as the Item fields above.
	 */
	protected ImagingEnum6(int value)
	{
		super(value);
	}
}
