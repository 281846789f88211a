/*
 * Holds two values, 0 and 1, each as an int constant and a shared instance built from the same
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum62 extends CssValue<ImagingEnum62> {
	public static final int Value0 = 0;
	public static final ImagingEnum62 Item0 = new ImagingEnum62(0);

	public static final int Value1 = 1;
	public static final ImagingEnum62 Item1 = new ImagingEnum62(1);

	static
	{
		register(ImagingEnum62.class);
	}

	protected ImagingEnum62()
	{
		super();
	}

	/**
	 * Only code in this package can call it, since the class is final.
	 */
	protected ImagingEnum62(int value)
	{
		super(value);
	}
}
