/*
 * Holds three values, 0 to 2, each kept as an int constant and a shared instance built from the
 * same number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum58 extends CssValue<ImagingEnum58> {
	public static final int Value0 = 0;
	public static final ImagingEnum58 Item0 = new ImagingEnum58(0);

	public static final int Value1 = 1;
	public static final ImagingEnum58 Item1 = new ImagingEnum58(1);

	public static final int Value2 = 2;
	public static final ImagingEnum58 Item2 = new ImagingEnum58(2);

	static
	{
		register(ImagingEnum58.class);
	}

	protected ImagingEnum58()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can create numbered instances.
	 */
	protected ImagingEnum58(int value)
	{
		super(value);
	}
}
