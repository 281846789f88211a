/*
 * Holds twelve values, 0 to 11, each kept as an int constant and as a shared instance built from
 * that same number. The static block registers the class with its CssValue base once all fields
 * are set.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum7 extends CssValue<ImagingEnum7> {
	public static final int Value0 = 0;
	public static final ImagingEnum7 Item0 = new ImagingEnum7(0);

	public static final int Value1 = 1;
	public static final ImagingEnum7 Item1 = new ImagingEnum7(1);

	public static final int Value2 = 2;
	public static final ImagingEnum7 Item2 = new ImagingEnum7(2);

	public static final int Value3 = 3;
	public static final ImagingEnum7 Item3 = new ImagingEnum7(3);

	public static final int Value4 = 4;
	public static final ImagingEnum7 Item4 = new ImagingEnum7(4);

	public static final int Value5 = 5;
	public static final ImagingEnum7 Item5 = new ImagingEnum7(5);

	public static final int Value6 = 6;
	public static final ImagingEnum7 Item6 = new ImagingEnum7(6);

	public static final int Value7 = 7;
	public static final ImagingEnum7 Item7 = new ImagingEnum7(7);

	public static final int Value8 = 8;
	public static final ImagingEnum7 Item8 = new ImagingEnum7(8);

	public static final int Value9 = 9;
	public static final ImagingEnum7 Item9 = new ImagingEnum7(9);

	public static final int Value10 = 10;
	public static final ImagingEnum7 Item10 = new ImagingEnum7(10);

	public static final int Value11 = 11;
	public static final ImagingEnum7 Item11 = new ImagingEnum7(11);

	static {
		// Comes after every Item field, since statics run in textual order, so all twelve
		// instances exist before register sees the class.
		register(ImagingEnum7.class);
	}

	protected ImagingEnum7() {
		super();
	}

	/**
	 * Protected on a final class, so only code in this package can build numbered instances like
	 * the Item fields.
	 */
	protected ImagingEnum7(int value) {
		super(value);
	}
}
