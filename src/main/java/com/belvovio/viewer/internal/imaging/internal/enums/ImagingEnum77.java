/*
 * Holds two values, 0 and 1, each as an int constant and a shared instance built from that number,
 * and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum77 extends CssValue<ImagingEnum77> {
	public static final int Value0 = 0;
	public static final ImagingEnum77 Item0 = new ImagingEnum77(0);

	public static final int Value1 = 1;
	public static final ImagingEnum77 Item1 = new ImagingEnum77(1);

	static
	{
		register(ImagingEnum77.class);
	}

	protected ImagingEnum77()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can call it.
	 */
	protected ImagingEnum77(int value)
	{
		super(value);
	}
}
