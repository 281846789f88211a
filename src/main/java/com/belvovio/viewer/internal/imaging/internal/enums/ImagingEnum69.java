/*
 * Holds two values, 0 and 1, each as an int constant and a shared instance built from the same
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum69 extends CssValue<ImagingEnum69> {
	public static final int Value0 = 0;
	public static final ImagingEnum69 Item0 = new ImagingEnum69(0);

	public static final int Value1 = 1;
	public static final ImagingEnum69 Item1 = new ImagingEnum69(1);

	static
	{
		register(ImagingEnum69.class);
	}

	protected ImagingEnum69()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can call it.
	 */
	protected ImagingEnum69(int value)
	{
		super(value);
	}
}
