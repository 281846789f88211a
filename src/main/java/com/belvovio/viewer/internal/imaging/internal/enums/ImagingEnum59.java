/*
 * Holds five values, 0 to 4, each as an int constant paired with a shared instance made from the
 * same number, and registers the class with its CssValue base.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum59 extends CssValue<ImagingEnum59> {
	public static final int Value0 = 0;
	public static final ImagingEnum59 Item0 = new ImagingEnum59(0);

	public static final int Value1 = 1;
	public static final ImagingEnum59 Item1 = new ImagingEnum59(1);

	public static final int Value2 = 2;
	public static final ImagingEnum59 Item2 = new ImagingEnum59(2);

	public static final int Value3 = 3;
	public static final ImagingEnum59 Item3 = new ImagingEnum59(3);

	public static final int Value4 = 4;
	public static final ImagingEnum59 Item4 = new ImagingEnum59(4);

	static {
		// Sits after the Item fields, so all five instances are created before the class is
		// registered, since statics initialize in textual order.
		register(ImagingEnum59.class);
	}

	protected ImagingEnum59() {
		super();
	}

	protected ImagingEnum59(int value) {
		super(value);
	}
}
