/*
 * Holds two values, 0 and 1, each as an int constant paired with a shared instance built from that
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum65 extends CssValue<ImagingEnum65> {
	public static final int Value0 = 0;
	public static final ImagingEnum65 Item0 = new ImagingEnum65(0);

	public static final int Value1 = 1;
	public static final ImagingEnum65 Item1 = new ImagingEnum65(1);

	static
	{
		register(ImagingEnum65.class);
	}

	protected ImagingEnum65()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can call it.
	 */
	protected ImagingEnum65(int value)
	{
		super(value);
	}
}
